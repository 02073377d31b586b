/*
 * A ScrollView with pull-to-refresh done by stretching a header layout. While the content is at
 * scroll offset 0, downward drags grow the height of the layout given to setChangeLayout. On
 * release, a stretch of more than 200 pixels past headerHeight calls onRefresh. A Scroller then
 * animates the height back to headerHeight through computeScroll and setVisiableHeight, calling
 * onRefreshFinished once when it gets there. On each over-scroll it also tells an optional
 * listener whether the content is within 10 pixels of the bottom.
 */
package com.rensarix.maizuo.view.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.rensarix.maizuo.main.R;
import com.rensarix.maizuo.main.ResourceIds;

public class InterceptScrollView extends ScrollView {
    /** 刷新监听器 */
    public interface OnRefreshListener {
        void onRefresh();

        void onRefreshFinished();
    }

    public interface OnScrollToBottomListener {
        public void onBottomStateChanged(boolean isBottom);
    }

    /**
     * Must be set before any release or collapse; onTouchEvent and setVisiableHeight call it
     * without a null check.
     */
    private OnRefreshListener refreshListener;

    /**
     * The header whose height is stretched. Without it adjustLayoutHeight returns headerHeight, so
     * no drag can reach the refresh threshold.
     */
    private RelativeLayout layout;
    private Scroller scroller;

    private int downRawY = 0;
    private int currentRawY = 0;
    private int downY = 0;
    private int scrollOffset = 0;
    private int deltaY = 0;

    /**
     * headerHeight is the resting height from isvHeaderHeight. currentHeight tracks the stretched
     * height and is kept at or above headerHeight.
     */
    private int headerHeight = 0;
    private int currentHeight = 0;
    /**
     * Makes onRefreshFinished fire once per collapse animation.
     */
    private boolean finishReported = false;

    public InterceptScrollView(Context context) {
        this(context, null);
    }

    public InterceptScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InterceptScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);

        // Only attributes present in the XML are visited, so the 130dp default passed to
        // getDimension applies only in that branch. Without isvHeaderHeight, headerHeight stays 0.
        final TypedArray ta = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.InterceptScrollView, defStyle, 0);

        int n = ta.length();
        for (int i = 0; i < n; i++) {
            int attr = ta.getIndex(i);

            switch (attr) {
            case R.styleable.InterceptScrollView_isvHeaderHeight:
                headerHeight = (int) ta.getDimension(R.styleable.InterceptScrollView_isvHeaderHeight,
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 130, getResources().getDisplayMetrics()));
                break;
            default:
                break;
            }
        }
        ta.recycle();
        currentHeight = headerHeight;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downRawY = (int) event.getRawY();
            // downY is recorded here as well, because when a child takes the down event,
            // onTouchEvent never sees it, and the first intercepted move needs a start point.
            downY = (int) event.getY();
            break;
        case MotionEvent.ACTION_CANCEL:
            downRawY = (int) event.getRawY();
            return super.onInterceptTouchEvent(event);
        case MotionEvent.ACTION_UP:
            // Resetting downRawY to the current position before falling through makes the delta 0,
            // so an up is never intercepted.
            downRawY = (int) event.getRawY();
        case MotionEvent.ACTION_MOVE:
            currentRawY = (int) event.getRawY();
            // Vertical travel from the down point. For example, a down at raw Y 500 followed by a
            // move to 497 gives 3, which stays with the children; a move to 490 gives 10, and the
            // gesture is taken for this view.
            int rawDelt = Math.abs(Math.abs(downRawY) - Math.abs(currentRawY));
            if (rawDelt < 6) {
                return super.onInterceptTouchEvent(event);
            } else {
                return true;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downY = (int) event.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            // deltaY is the distance since the previous event, not since the down, because downY
            // is updated on every move.
            deltaY = (int) (event.getY() - downY);
            // The header is stretched only at scroll offset 0; scrolled content moves normally.
            if (getScrollY() == 0) {
                currentHeight = adjustLayoutHeight(deltaY);
            }
            downY = (int) event.getY();
            break;
        case MotionEvent.ACTION_UP:
            // For example, with headerHeight 260, a currentHeight of 470 triggers a refresh, while
            // 460 does not.
            if (currentHeight > headerHeight + 200) {
                refreshListener.onRefresh();
            }
            // The collapse runs on every up, whether or not a refresh was triggered.
            animateCollapse();
            break;
        default:
            break;
        }

        // While the header is stretched at the top, the event is consumed so that ScrollView does
        // not also scroll the content.
        if (currentHeight > headerHeight && getScrollY() == 0) {
            return true;
        }

        return super.onTouchEvent(event);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setChangeLayout(RelativeLayout layout) {
        this.layout = layout;
    }

    /**
     * Starts from the layout's current height. Pulling down adds half the distance and pushing up
     * subtracts the full distance, then the result is clamped to headerHeight. For example, from
     * 300 with headerHeight 260, a move of +40 gives 320, and a move of -100 then gives 220, which
     * is clamped to 260.
     */
    private int adjustLayoutHeight(int deltaY) {
        int newHeight = headerHeight;
        if (layout == null) {
            return newHeight;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        if (deltaY > 0) {
            params.height += (deltaY / 2);
        } else {
            params.height += deltaY;
        }
        if (params.height <= headerHeight) {
            params.height = headerHeight;
        }
        layout.setLayoutParams(params);
        newHeight = params.height;
        return newHeight;
    }

    private void animateCollapse() {
        finishReported = false;

        if (currentHeight > headerHeight) {
            // Animates from currentHeight down to headerHeight over 400 ms.
            scroller.startScroll(0, currentHeight, 0, headerHeight - currentHeight, 400);
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        if (scroller != null) {
            // Each step sets the height and schedules another frame until the Scroller finishes.
            if (scroller.computeScrollOffset()) {
                setVisiableHeight(scroller.getCurrY());
                postInvalidate();
            }
        }

        super.computeScroll();
    }

    /**
     * Needs both layout and refreshListener to be set. Reaching headerHeight resets currentHeight
     * and reports the finish once.
     */
    public void setVisiableHeight(int height) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();

        params.height = height;
        if (params.height <= headerHeight) {
            params.height = headerHeight;
            currentHeight = headerHeight;
            if (!finishReported) {
                refreshListener.onRefreshFinished();
                finishReported = true;
            }
        }
        layout.setLayoutParams(params);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (scrollToBottomListener != null) {
            // The bottom test checks whether the visible bottom (scrollY plus the inner height) is
            // within 10 pixels of the first child's height. For example, with a child 2000 high
            // and a view 800 high with no padding, a scrollY of 1190 or more counts as the bottom.
            if (getScrollY() + getHeight() - getPaddingTop() - getPaddingBottom() >= getChildAt(0).getHeight() - 10) {
                scrollToBottomListener.onBottomStateChanged(true);
            } else {
                scrollToBottomListener.onBottomStateChanged(false);
            }
        }
    }

    private OnScrollToBottomListener scrollToBottomListener;

    public void setOnScrollToBotomListener(OnScrollToBottomListener l) {
        this.scrollToBottomListener = l;
    }
}
