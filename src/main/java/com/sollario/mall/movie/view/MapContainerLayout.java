/*
 * A RelativeLayout that keeps an attached MallRefreshLayout from refreshing during any gesture
 * inside it. Each non-UP event turns refresh off, and UP or CANCEL turns it back on.
 */
package com.sollario.mall.movie.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.sollario.mall.base.widget.mallRefreshLayout.MallRefreshLayout;

/**
 * MapContainerLayout
 */
public class MapContainerLayout extends RelativeLayout {

    public MapContainerLayout (Context context) {
        super (context);
    }

    public MapContainerLayout (Context context, AttributeSet attrs) {
        super (context, attrs);
    }

    private MallRefreshLayout refreshLayout;
    public void setRefreshLayout(MallRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    /**
     * This view never intercepts, so the map children get every event. Refresh is off for the
     * whole gesture and back on at ACTION_UP or ACTION_CANCEL.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            if (refreshLayout != null) {
                if (!refreshLayout.isEnableRefresh()) {
                    refreshLayout.setEnableRefresh(true);
                }
            }
        } else if (refreshLayout != null && refreshLayout.isEnableRefresh()) {
            refreshLayout.setEnableRefresh(false);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Handles gestures that no child consumed and that reach this view directly.
        if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                && refreshLayout != null && !refreshLayout.isEnableRefresh()) {
            refreshLayout.setEnableRefresh(true);
        }
        // Consuming every event keeps the rest of the gesture, including UP, coming to this view,
        // so refresh is always turned back on.
        return true;
    }

}
