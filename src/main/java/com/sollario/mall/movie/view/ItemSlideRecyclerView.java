/*
 * A RecyclerView that stands aside from gestures that start on specially tagged rows or inside a
 * sticky rectangle, so those children get the whole gesture. dispatchTouchEvent decides once per
 * gesture and sets isSlideItem before calling super, which in turn calls onInterceptTouchEvent.
 * While the flag is set, interception returns false. Rows opt in through the static setSlideItem,
 * and the sticky area comes from a StickyRegionProvider set by the caller.
 */
package com.sollario.mall.movie.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sollario.mall.movie.MovieResources;

/**
 * ItemSlideRecyclerView
 */
public class ItemSlideRecyclerView extends RecyclerView {

    /**
     * Only constructors that take attributes exist, so the view is built by inflation or with an
     * AttributeSet.
     */
    public ItemSlideRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super (context, attrs);
        init (context);
    }

    public ItemSlideRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super (context, attrs, defStyle);
        init (context);
    }

    private void init(Context context) {

    }

    /**
     * Set once per gesture, on the first non-UP event that finds it false, and cleared on
     * ACTION_UP or ACTION_CANCEL.
     */
    private boolean isSlideItem = false;

    public interface StickyRegionProvider {
        /**
         * The rectangle must use this view's coordinates, because it is compared with the event's
         * getX and getY.
         */
        Rect getStickyRect ();
    }

    private StickyRegionProvider stickyListener;
    public void setOnStickyListener(StickyRegionProvider l) {
        this.stickyListener = l;
    }

    /**
     * The tag stays on the view until it is changed, so a recycled row keeps it after rebinding.
     */
    public static void setSlideItem(View view) {
        if (view != null) {
            view.setTag(MovieResources.IdRes.tag_recycle_item_slide, true);
        }
    }

    /**
     * A touch that starts on a tagged row, or inside the sticky rectangle, marks the whole gesture
     * until ACTION_UP or ACTION_CANCEL.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getAction is compared unmasked, so these checks match only plain UP and CANCEL values.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            isSlideItem = false;
        } else if (!isSlideItem) {
            View view = findChildViewUnder(ev.getX(), ev.getY());
            if (view != null) {
                Object tag = view.getTag(MovieResources.IdRes.tag_recycle_item_slide);
                // A non-null tag under this key must be a Boolean, because the cast unboxes it.
                if (tag != null && (boolean) tag) {
                    isSlideItem = true;
                } else {
                    checkStickyTouch(ev);
                }
            } else {
                checkStickyTouch(ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false lets the tagged child or the sticky area handle every move of the
        // gesture.
        if (isSlideItem) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void checkStickyTouch (MotionEvent ev) {
        // Cleared first, so only a hit inside the rectangle can set it.
        isSlideItem = false;
        if (stickyListener != null) {
            Rect rect = stickyListener.getStickyRect();
            if (rect != null) {
                // The bounds are inclusive on all four edges, unlike Rect.contains, which excludes
                // right and bottom.
                if (ev.getX() >= rect.left && ev.getX() <= rect.right && ev.getY() >= rect.top && ev.getY() <= rect.bottom) {
                    isSlideItem = true;
                }
            }
        }
    }
}
