/*
 * Turns a downward drag into a zoom of a header, but only when the drag starts while the
 * scrollable root view is at its top. The root view is supplied by a subclass and fills this
 * vertical layout. onInterceptTouchEvent watches DOWN and MOVE and claims the gesture once the
 * finger has moved down past the touch slop. onTouchEvent then turns the distance from the
 * touch-down point into a zero-or-negative value for pullHeaderToZoom and the listener. On UP or
 * CANCEL it calls smoothScrollToTop and onPullZoomEnd. The two handlers share the drag flags and
 * motion coordinates.
 */
package com.sollario.mall.user.view.pullzoomview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 下拉放大头部的容器：内容滚到顶后继续下拉，头部（zoomView）随手指拉高，松手后缩回并回调
 * onPullZoomEnd。子类给出可滚动的根视图和头部的放大方式。
 */
public abstract class PullToZoomBase<T extends View> extends LinearLayout {

    /** 手指移动距离折算成拉伸距离的阻尼 */
    private static final float FRICTION = 2.0f;

    /**
     * onPullZooming gets the same zero-or-negative value that pullHeaderToZoom gets. onPullZoomEnd
     * fires only on release after at least one zooming move.
     */
    public interface OnPullZoomListener {
        void onPullZooming(int newScrollValue);

        void onPullZoomEnd();
    }

    protected T rootView;
    protected View headerView;
    protected View zoomView;

    private OnPullZoomListener onPullZoomListener;
    /**
     * Minimum downward travel in px between two intercepted moves before the gesture is claimed as
     * a pull.
     */
    private final int touchSlop;
    private boolean isBeingDragged;
    /**
     * Set by the first zooming move, so release only shrinks the header and reports the end when
     * something was actually pulled.
     */
    private boolean isZooming;
    private float lastMotionY;
    /**
     * Touch-down Y that the zoom distance is measured from; lastMotionY tracks the latest accepted
     * move.
     */
    private float initialMotionY;

    public PullToZoomBase(Context context) {
        this(context, null);
    }

    public PullToZoomBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Runs before the subclass constructor body and its field initialisers, so subclass fields
        // assigned in createRootView must have no initialisers or they will be overwritten.
        rootView = createRootView(context, attrs);
        addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public T getPullRootView() {
        return rootView;
    }

    public View getHeaderView() {
        return headerView;
    }

    public View getZoomView() {
        return zoomView;
    }

    public void setOnPullZoomListener(OnPullZoomListener onPullZoomListener) {
        this.onPullZoomListener = onPullZoomListener;
    }

    public abstract void setHeaderView(View headerView);

    public abstract void setZoomView(View zoomView);

    protected abstract T createRootView(Context context, AttributeSet attrs);

    /** 头部拉高 -newScrollValue 像素（newScrollValue <= 0） */
    protected abstract void pullHeaderToZoom(int newScrollValue);

    /** 松手后头部缩回原高 */
    protected abstract void smoothScrollToTop();

    /**
     * Checked at each intercepted DOWN and MOVE; true means a downward drag may start a zoom.
     */
    protected abstract boolean isReadyForPullStart();

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        // Up or cancel ends any drag, so the next gesture starts undecided; returning false lets
        // the children still get the event.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isBeingDragged = false;
            return false;
        }
        // Once a pull is claimed, the rest of its moves are taken without checking the root view's
        // position again.
        if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPullStart()) {
                    lastMotionY = initialMotionY = event.getY();
                    isBeingDragged = false;
                } else {
                    lastMotionY = initialMotionY = event.getY();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isReadyForPullStart()) {
                    float y = event.getY();
                    float diff = y - lastMotionY;
                    // Only downward movement counts (a positive diff), so an upward swipe never
                    // claims the gesture and the root view scrolls normally.
                    if (diff > touchSlop) {
                        lastMotionY = y;
                        isBeingDragged = true;
                    }
                } else {
                    // While the root view is not at its top, the origin follows the finger, so a
                    // pull that begins on reaching the top is measured from there.
                    lastMotionY = initialMotionY = event.getY();
                }
                break;
        }
        return isBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Returning true for DOWN asks for the rest of this gesture when no child took it.
                if (isReadyForPullStart()) {
                    lastMotionY = initialMotionY = event.getY();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isBeingDragged) {
                    lastMotionY = event.getY();
                    // Example: touch-down at y=200, finger now at 300, min(-100, 0) / 2 = -50. A
                    // finger above its start gives 0, so the header never shrinks below its base.
                    int newScrollValue = Math.round(Math.min(initialMotionY - lastMotionY, 0) / FRICTION);
                    pullHeaderToZoom(newScrollValue);
                    if (onPullZoomListener != null) {
                        onPullZoomListener.onPullZooming(newScrollValue);
                    }
                    isZooming = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The release is consumed only when a drag was claimed; otherwise false leaves it
                // unhandled.
                if (isBeingDragged) {
                    isBeingDragged = false;
                    if (isZooming) {
                        smoothScrollToTop();
                        if (onPullZoomListener != null) {
                            onPullZoomListener.onPullZoomEnd();
                        }
                        isZooming = false;
                    }
                    return true;
                }
                break;
        }
        return false;
    }
}
