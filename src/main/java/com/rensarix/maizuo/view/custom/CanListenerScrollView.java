/*
 * Adds pull-to-refresh to a ScrollView and reports whether the content is scrolled to its bottom.
 * On first layout a header is inserted at index 0 of the single LinearLayout child. Dragging down
 * while scrolled to the top grows it, and releasing it taller than the refresh image's measured
 * height sets refreshing and calls the listener; stopRefresh clears that flag and springs the
 * header back. The touch handlers share lastTouchY, and the refreshing flag decides how far the
 * header collapses.
 */
package com.rensarix.maizuo.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.rensarix.maizuo.main.R;
import com.rensarix.maizuo.view.common.NewListViewHeader;

public class CanListenerScrollView extends ScrollView {

    private ImageView refreshImage;
    private int headerHeight;
    private NewListViewHeader headerView;
    private boolean refreshing = false;
    private OnRefreshListener refreshListener;
    private boolean refreshEnabled = true;
    private float lastTouchY;
    private int downY;
    /**
     * Static, so every instance shares this 20-pixel threshold for starting to intercept a
     * vertical drag.
     */
    private static int scrollSlop = 20;
    private Context context;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public CanListenerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            initView(context);
        }
    }

    public CanListenerScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode()) {
            return;
        }
        initView(context);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (scrollToBottomListener != null) {
            // Example: scrollY 500, height 800, no padding gives 1300; a child 1305 tall passes
            // 1300 >= 1295, so the 10-pixel tolerance reports bottom reached. A child at index 0
            // must exist.
            int visibleBottom = getScrollY() + getHeight() - getPaddingTop() - getPaddingBottom();
            if (visibleBottom >= getChildAt(0).getHeight() - 10) {
                scrollToBottomListener.onScrolledToBottom(true);
            } else {
                scrollToBottomListener.onScrolledToBottom(false);
            }
        }
    }

    public static interface OnScrollToBottomListener {
        public void onScrolledToBottom(boolean isScrolledToBottom);
    }

    private OnScrollToBottomListener scrollToBottomListener;

    public void setOnScrollToBotomListener(OnScrollToBottomListener scrollToBottomListener) {
        this.scrollToBottomListener = scrollToBottomListener;
    }

    private void initView(Context context) {
        this.context = context;
        headerView = new NewListViewHeader(context);
        refreshImage = (ImageView) headerView.findViewById(R.id.img_refresh);
        // Measuring with 0 specs means UNSPECIFIED in both directions, so headerHeight is the
        // image's natural height and serves as the release threshold.
        refreshImage.measure(0, 0);
        headerHeight = refreshImage.getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The getParent check keeps the header from being added twice across layouts; the first
        // child must be a LinearLayout or the cast fails.
        if (context != null) {
            if (headerView == null) {
                headerView = new NewListViewHeader(this.context);
            }
            LinearLayout linearLayout = (LinearLayout) getChildAt(0);
            if (headerView.getParent() == null) {
                linearLayout.addView(headerView, 0);
            }
            super.onLayout(changed, l, t, r, b);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // ACTION_DOWN falls through into default, so it both records downY and lets super see the
        // down. Example for a move: down at y 100 and move to y 125 gives 25 >= 20, so the drag is
        // intercepted. The raw Y stored here is the base for the first delta in onTouchEvent.
        boolean isIntercept = false;
        int moveY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = (int) ev.getY();
            default:
                isIntercept = super.onInterceptTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                lastTouchY = ev.getRawY();
                moveY = (int) ev.getY();
                isIntercept = Math.abs((Math.abs(downY) - Math.abs(moveY))) >= scrollSlop;
                break;

        }
        return isIntercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!refreshEnabled) {
            return super.onTouchEvent(ev);
        }
        Log.e("cshi", "" + lastTouchY);
        if (lastTouchY == -1) {
            lastTouchY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The header only resizes while the content sits at its very top; the delta is the
                // raw Y change since the previous event.
                if (getScrollY() == 0) {
                    float deltaY = ev.getRawY() - lastTouchY;
                    updateHeaderHeight((int) deltaY);
                }
                lastTouchY = ev.getRawY();
                break;
            // Up, cancel and any other action land here, so every gesture end decides between
            // refreshing and springing back.
            default:
                if (headerView.getVisiableHeight() > headerHeight && !refreshing) {
                    refreshing = true;
                    headerView.setState(2);
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                }
                springBackHeader();
                break;
        }
        // While any part of the header shows, events are consumed here, so the content itself does
        // not scroll.
        if (headerView.getVisiableHeight() > 0) {
            return true;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    /**
     * Downward movement is halved to feel resistant, upward movement shrinks in full. Example: a
     * header at 0 with delta 40 grows to 20, then delta -30 shrinks it by 30. State 1 means taller
     * than the threshold and 0 means not; while refreshing the state is left alone.
     */
    public void updateHeaderHeight(int delta) {
        if (delta > 0) {
            headerView.setVisiableHeight(headerView.getVisiableHeight() + delta / 2);
        } else {
            headerView.setVisiableHeight(headerView.getVisiableHeight() + delta);
        }
        if (!refreshing) {
            if (headerView.getVisiableHeight() > headerHeight) {
                headerView.setState(1);
            } else {
                headerView.setState(0);
            }
        }
    }


    public void springBackHeader() {
        // Uses the laid-out height, not the visible-height value that the drag updates.
        int height = headerView.getHeight();
        if (height == 0) {
            return;
        }
        // A refreshing header already at or below the threshold stays where it is.
        if (refreshing && height <= headerHeight) {
            return;
        }
        // Example: threshold 60, height 150 and refreshing animates down to 60; not refreshing
        // animates to 0.
        int finalHeight = 0;
        if (refreshing && height > headerHeight) {
            finalHeight = headerHeight;
        }
        headerView.animateHeight(finalHeight, height);
    }

    public void setRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setRefreshEnable(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
    }

    public void stopRefresh() {
        // Clearing the flag before springBackHeader makes it collapse fully to 0 instead of
        // stopping at the threshold.
        if (refreshing) {
            refreshing = false;
            headerView.setState(0);
            springBackHeader();
        }
    }
}
