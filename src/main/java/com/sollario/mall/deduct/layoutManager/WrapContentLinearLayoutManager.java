/*
 * Keeps LinearLayoutManager's default vertical, non-reversed layout and returns true from
 * isAutoMeasureEnabled, so RecyclerView runs layout while measuring.
 */
package com.sollario.mall.deduct.layoutManager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 竖向列表的 LayoutManager，列表高度为 wrap_content 时按内容测量
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }
}
