/*
 * A RecyclerView that switches an attached MallRefreshLayout's pull-to-refresh on and off during
 * touches. While the map is marked closed and the first item is fully visible, any non-UP event
 * seen at interception turns refresh off. UP or CANCEL in either onInterceptTouchEvent or
 * onTouchEvent turns it back on, since a given event may reach only one of them. The refresh
 * layout and the map state must be supplied through the setters; without a layout, the touch
 * handling is plain RecyclerView behaviour.
 */
package com.sollario.mall.movie.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.sollario.mall.base.widget.mallRefreshLayout.MallRefreshLayout;

/**
 * CinemaRecyclerView
 */
public class CinemaRecyclerView extends RecyclerView {
    public CinemaRecyclerView(Context context) {
        super (context);
    }

    public CinemaRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super (context, attrs);
    }

    public CinemaRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super (context, attrs, defStyle);
    }

    private MallRefreshLayout refreshLayout;
    public void setMallRefreshLayout(MallRefreshLayout layout) {
        this.refreshLayout = layout;
    }

    /**
     * Starts true, so refresh is never disabled here until setMapOpen(false) is called.
     */
    private boolean isMapOpen = true;
    public void setMapOpen(boolean open) {
        this.isMapOpen = open;
    }

    /**
     * The list never changes interception itself; it only toggles pull-to-refresh. ACTION_UP turns
     * refresh back on, as does ACTION_CANCEL.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (MotionEvent.ACTION_UP == event.getActionMasked() || MotionEvent.ACTION_CANCEL == event.getActionMasked()) {
            if (refreshLayout != null) {
                if (!refreshLayout.isEnableRefresh()) {
                    refreshLayout.setEnableRefresh(true);
                }
            }
        } else {
            // Only a LinearLayoutManager can report the first fully visible position; other
            // managers leave refresh alone.
            if (!isMapOpen && getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) getLayoutManager();
                // Refresh is turned off only while the list sits at its top, which is where a
                // downward pull would go to the refresh layout.
                if (linearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    if (refreshLayout != null && refreshLayout.isEnableRefresh()) {
                        refreshLayout.setEnableRefresh(false);
                    }
                }
            }
        }
        // Interception itself is left to RecyclerView.
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Also handles the gesture end when it reaches onTouchEvent rather than interception, so
        // refresh is not left off.
        if ((MotionEvent.ACTION_UP == action || MotionEvent.ACTION_CANCEL == action)
                && refreshLayout != null && !refreshLayout.isEnableRefresh()) {
            refreshLayout.setEnableRefresh(true);
        }
        return super.onTouchEvent(event);
    }
}
