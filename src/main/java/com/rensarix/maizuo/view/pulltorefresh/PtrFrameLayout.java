/*
 * A ViewGroup that slides a header and a content view down together by a single offset as the user
 * drags. Touches are intercepted only after a mostly downward move beyond touch slop while the
 * handler reports that the content can be pulled. onTouchEvent then adds finger movement, divided
 * by a resistance factor, to the offset. Reaching the header's measured height starts a refresh,
 * either on release or during the drag when pullToRefresh is set, and a Scroller animates the
 * offset back to the header height or to zero. The fields offset, refreshing and dragging tie
 * together the touch path, refreshComplete and the animation.
 */
package com.rensarix.maizuo.view.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * 下拉刷新容器。布局里放一个子视图时它是内容，头部用默认的文字头；放两个时第一个是头部、第二个是内容。
 * 内容在顶部（PtrHandler.checkCanDoRefresh 为 true）时可下拉；拉过头部高度后松手
 * （setPullToRefresh(true) 时拉到即触发）开始刷新并回调 PtrHandler.onRefreshBegin，
 * 调用方刷新完成后调用 refreshComplete 收起头部。
 */
public class PtrFrameLayout extends ViewGroup {

    /**
     * Finger travel is divided by this value, so 170 px of drag moves the content 100 px.
     */
    private static final float RESISTANCE = 1.7f;
    /**
     * Animation lengths in milliseconds: one for closing to 0, one for settling at the header
     * height.
     */
    private static final int DURATION_TO_CLOSE = 200;
    private static final int DURATION_TO_HEADER = 300;

    private View headerView;
    private View contentView;
    /** 默认头部，使用自定义头部时为 null */
    private TextView defaultHeader;
    private PtrHandler ptrHandler;

    /** true：拉到刷新高度即开始刷新；false：松手才开始 */
    private boolean pullToRefresh = false;
    /** 是否允许下拉 */
    private boolean pullEnabled = true;
    /**
     * Set by startRefresh and cleared only by refreshComplete. While it is true, a release parks
     * the header instead of closing it.
     */
    private boolean refreshing = false;

    /** 内容当前向下移动的距离 */
    private int offset = 0;
    /**
     * Animates the offset: computeScroll reads the scroller's current Y as the new offset.
     */
    private final Scroller scroller;
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * downX and downY mark the gesture start for the slop check, and lastY holds the previous move
     * position for incremental offsets.
     */
    private float lastY;
    /**
     * True while a pull gesture owns the touch stream. refreshComplete checks it so the header is
     * not animated away under the finger.
     */
    private boolean dragging;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context, new DecelerateInterpolator());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int count = getChildCount();
        // With two or more children the first two become header and content, and any extra
        // children are neither measured nor laid out here. With no children both stay null, and
        // canPull then refuses every pull.
        if (count >= 2) {
            headerView = getChildAt(0);
            contentView = getChildAt(1);
        } else if (count == 1) {
            contentView = getChildAt(0);
            createDefaultHeader();
        }
    }

    private void createDefaultHeader() {
        defaultHeader = new TextView(getContext());
        int padding = (int) (15 * getResources().getDisplayMetrics().density);
        defaultHeader.setPadding(0, padding, 0, padding);
        defaultHeader.setGravity(Gravity.CENTER);
        defaultHeader.setTextColor(Color.GRAY);
        defaultHeader.setText("下拉刷新");
        headerView = defaultHeader;
        // Inserted at index 0 so the child order matches the two-child case, with the header
        // first.
        addView(headerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setPtrHandler(PtrHandler handler) {
        this.ptrHandler = handler;
    }

    public void setPullToRefresh(boolean pullToRefresh) {
        this.pullToRefresh = pullToRefresh;
    }

    public boolean isPullToRefresh() {
        return pullToRefresh;
    }

    public void setPullEnabled(boolean pullEnabled) {
        this.pullEnabled = pullEnabled;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public View getContentView() {
        return contentView;
    }

    public View getHeaderView() {
        return headerView;
    }

    /** 刷新完成，收起头部 */
    public void refreshComplete() {
        refreshing = false;
        updateHeaderText();
        if (!dragging) {
            scrollOffsetTo(0, DURATION_TO_CLOSE);
        }
    }

    private int getHeaderHeight() {
        // Uses the measured height, so it is 0 before the first measure pass or without a header.
        // Both refresh triggers require it to be above 0, so no refresh starts then.
        return headerView == null ? 0 : headerView.getMeasuredHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            // The header gets an unspecified height so it takes its natural height, which becomes
            // the refresh threshold.
            measureChild(headerView, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        if (contentView != null) {
            int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
            // Content is forced to exactly fill the padded frame, so pulling moves it partly out
            // of view rather than resizing it.
            contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        // Laying out from the current offset keeps both views in their pulled position across
        // relayouts. The header ends at the content's top edge, so at offset 0 it lies entirely
        // above the padded area.
        int top = getPaddingTop() + offset;
        if (headerView != null) {
            headerView.layout(left, top - headerView.getMeasuredHeight(), left + headerView.getMeasuredWidth(), top);
        }
        if (contentView != null) {
            contentView.layout(left, top, left + contentView.getMeasuredWidth(), top + contentView.getMeasuredHeight());
        }
    }

    private boolean canPull() {
        // Every touch handler gives up unless the frame is enabled, pulling is allowed, content
        // exists and a handler is set.
        return isEnabled() && pullEnabled && contentView != null && ptrHandler != null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                if (offset > 0) {
                    // 头部露出时按下，接着拖动头部
                    scroller.forceFinished(true);
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                float dx = ev.getX() - downX;
                // Claims the gesture only for a downward move past the slop that is steeper than
                // it is wide, and only when the handler says the content is at its top. With slop
                // 16, dy 20 and dx 5 starts a drag, but dy 20 and dx 25 does not. lastY is reset
                // so the slop distance is not added to the offset.
                if (!dragging && dy > touchSlop && dy > Math.abs(dx)
                        && ptrHandler.checkCanDoRefresh(this, contentView, headerView)) {
                    dragging = true;
                    lastY = ev.getY();
                }
                break;
            default:
                break;
        }
        // Returning true sends the rest of the gesture to onTouchEvent, and the child receives a
        // cancel.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming DOWN keeps later events coming here when no child consumed the touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Movement is applied incrementally from the previous event. Upward moves shrink
                // the offset and setOffset stops it at 0. For example, dy of 34 px adds 20 px.
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                dragging = true;
                setOffset(offset + (int) (dy / RESISTANCE));
                // In pull-to-refresh mode the refresh fires mid-drag once the header is fully
                // exposed. The refreshing check keeps it from firing again on later moves.
                if (pullToRefresh && !refreshing && offset >= getHeaderHeight() && getHeaderHeight() > 0) {
                    startRefresh();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                onRelease();
                return true;
            default:
                return true;
        }
    }

    private void onRelease() {
        int headerHeight = getHeaderHeight();
        // Release-to-refresh: with a 60 px header, letting go at 75 px starts a refresh and
        // settles back to 60, while letting go at 40 px with no refresh running closes to 0. While
        // refreshing at or below 60 px, the header stays where it is.
        if (!refreshing && headerHeight > 0 && offset >= headerHeight) {
            startRefresh();
        }
        if (refreshing && offset > headerHeight) {
            scrollOffsetTo(headerHeight, DURATION_TO_HEADER);
        } else if (!refreshing) {
            scrollOffsetTo(0, DURATION_TO_CLOSE);
        }
    }

    private void startRefresh() {
        // The flag is set before the callback, so a handler that calls refreshComplete
        // synchronously leaves refreshing false, and the caller then closes the header.
        refreshing = true;
        updateHeaderText();
        if (ptrHandler != null) {
            ptrHandler.onRefreshBegin(this);
        }
    }

    private void setOffset(int newOffset) {
        // Clamped at 0 so the content can never be pushed above its resting place.
        if (newOffset < 0) {
            newOffset = 0;
        }
        int delta = newOffset - offset;
        // Returning early when nothing changes skips the header text update and the redraw.
        if (delta == 0) {
            return;
        }
        offset = newOffset;
        if (headerView != null) {
            // Views are shifted in place with offsetTopAndBottom instead of requesting a layout.
            // onLayout applies the same offset if a layout happens later.
            headerView.offsetTopAndBottom(delta);
        }
        if (contentView != null) {
            contentView.offsetTopAndBottom(delta);
        }
        updateHeaderText();
        invalidate();
    }

    private void updateHeaderText() {
        if (defaultHeader == null) {
            return;
        }
        if (refreshing) {
            defaultHeader.setText("正在刷新...");
        } else if (offset >= getHeaderHeight() && !pullToRefresh) {
            defaultHeader.setText("释放刷新");
        } else {
            defaultHeader.setText("下拉刷新");
        }
    }

    private void scrollOffsetTo(int target, int duration) {
        // Any running animation is stopped first so the new target replaces it. If the offset is
        // already at the target, nothing starts.
        scroller.forceFinished(true);
        if (target == offset) {
            return;
        }
        // The scroller's Y axis carries the offset value, not a real scroll position. For example,
        // going from 75 to 60 runs dy -15 over 300 ms.
        scroller.startScroll(0, offset, 0, target - offset, duration);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Each frame writes the interpolated offset back through setOffset, which moves the
            // views. postInvalidate keeps frames coming until the scroller finishes.
            setOffset(scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children always end up with MarginLayoutParams: checkLayoutParams makes addView convert
        // any other kind through generateLayoutParams(LayoutParams).
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
