/*
 * RecyclerView subclass whose constructors all chain to the three-argument one, which turns nested
 * scrolling off, so scroll gestures are left to an enclosing scrolling parent.
 */
package com.sollario.mall.user.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 放在 ScrollView 里的 RecyclerView：不自己滚动，由外层滚动
 */
public class RecyclerViewEx extends RecyclerView {

    public RecyclerViewEx(Context context) {
        this(context, null);
    }

    public RecyclerViewEx(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewEx(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setNestedScrollingEnabled(false);
    }
}
