/*
 * Pull-to-refresh container driven by one offset, spinner, that translates the content, header and
 * footer together. Finger moves update it through moveSpinner, and ValueAnimator runs in
 * animateSpinner move it back to rest or to the holding position. The intercept and touch handlers
 * decide when a vertical drag belongs to the layout rather than the content, and a release picks
 * refresh, load or return from the state the last move set. setState is the only place the state
 * changes, and it tells header and footer of each change. startRefresh and startLoadMore call the
 * listener, and finishRefresh or finishLoadMore, posted on the view's queue, end the run and
 * animate back to zero.
 */
package com.sollario.mall.base.widget.mallRefreshLayout.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollario.mall.base.widget.mallRefreshLayout.api.RefreshComponent;
import com.sollario.mall.base.widget.mallRefreshLayout.api.RefreshHeader;
import com.sollario.mall.base.widget.mallRefreshLayout.api.RefreshKernel;
import com.sollario.mall.base.widget.mallRefreshLayout.api.RefreshLayout;
import com.sollario.mall.base.widget.mallRefreshLayout.constant.RefreshState;
import com.sollario.mall.base.widget.mallRefreshLayout.constant.SpinnerStyle;
import com.sollario.mall.base.widget.mallRefreshLayout.impl.ViewComponent;
import com.sollario.mall.base.widget.mallRefreshLayout.listener.OnLoadMoreListener;
import com.sollario.mall.base.widget.mallRefreshLayout.listener.OnRefreshListener;
import com.sollario.mall.base.widget.mallRefreshLayout.listener.OnRefreshLoadMoreListener;
import com.sollario.mall.base.widget.mallRefreshLayout.util.DensityUtil;

/**
 * Pull-to-refresh container. It holds one content view (the first child that is not a header),
 * a header above it and a footer below it. Pulling the content down past the header's height and
 * letting go starts a refresh; pulling it up past the footer's height starts loading more. The
 * listener is called once per refresh or load, and finishRefresh / finishLoadMore take the
 * content back.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    /** 拖动距离与内容位移之比 */
    private static final float DRAG_RATE = 0.5f;
    /**
     * Length in ms of each animateSpinner run, whatever the distance.
     */
    private static final int ANIMATION_DURATION = 250;

    private View contentView;
    private RefreshComponent header;
    private RefreshComponent footer;
    /**
     * Heights measured in onMeasure; each is both the pull threshold and the offset the content is
     * held at while refreshing or loading.
     */
    private int headerHeight;
    private int footerHeight;

    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    /**
     * Changed only through setState, so header and footer hear of each change.
     */
    private RefreshState state = RefreshState.None;

    /** 内容当前的位移：正数为下拉，负数为上拉 */
    private int spinner;
    /**
     * The running return or hold animation; moveSpinner cancels it so a finger drag takes over at
     * once.
     */
    private ValueAnimator spinnerAnimator;

    /**
     * System touch slop: how far a finger must move vertically before the layout takes over the
     * drag.
     */
    private final int touchSlop;
    private float downY;
    /**
     * downY is where the gesture started and decides the direction; lastY is the last applied
     * position, so each move adds only its own delta.
     */
    private float lastY;
    /**
     * True from the moment the layout claims a drag until the finger lifts; onInterceptTouchEvent
     * returns it so the layout keeps taking events from the content.
     */
    private boolean dragging;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    private final Paint headerBackgroundPaint = new Paint();
    /**
     * Set through the kernel; 0 means nothing is painted behind the header.
     */
    private int headerBackgroundColor;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
        // Lets children draw into the padding area, which is where the header sits when the layout
        // has top padding.
        setClipToPadding(false);
    }

    /**
     * The header used when the layout file gives none.
     */
    protected RefreshHeader createDefaultHeader(Context context) {
        // Null here, so the plain layout has no header and a pull down never starts, because
        // onInterceptTouchEvent requires a header; MallRefreshLayout returns a SmileHeader
        // instead.
        return null;
    }

    /**
     * The footer: a line of text, wrapped as a component.
     */
    protected RefreshComponent createDefaultFooter(Context context) {
        TextView footerText = new TextView(context);
        footerText.setText("加载中...");
        footerText.setTextSize(13);
        footerText.setGravity(Gravity.CENTER);
        // 12dp above and below; at density 2.0, dp2px gives (int)(0.5 + 24) = 24px.
        int padding = DensityUtil.dp2px(12);
        footerText.setPadding(0, padding, 0, padding);
        // Uses this class's LayoutParams, so the view passes checkLayoutParams when it is added
        // and keeps its wrap-content height.
        footerText.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return new ViewComponent(footerText);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first RefreshHeader child becomes the header and the first other child the content,
        // unless onViewAdded already picked content during inflation; a second RefreshHeader is
        // treated like any other child.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && header == null) {
                header = (RefreshHeader) child;
            } else if (contentView == null) {
                contentView = child;
            }
        }
        // Fills in the default header and footer for whatever the layout file did not give.
        ensureComponents();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Content added in code (rather than inflated) is picked up here.
        if (contentView == null && !(child instanceof RefreshHeader) && (footer == null || child != footer.getView())) {
            // ensureComponents assigns footer before adding its view, so the check on
            // footer.getView() keeps the footer from being taken as content.
            contentView = child;
        }
    }

    private void ensureComponents() {
        if (header == null) {
            // Runs only while header is still null, so a header given by the layout file is never
            // replaced.
            RefreshHeader defaultHeader = createDefaultHeader(getContext());
            if (defaultHeader != null) {
                header = defaultHeader;
                // Index 0 draws the header first, under the content that slides over it.
                addView(header.getView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }
        if (footer == null) {
            // Assigned before addView so that onViewAdded can recognise and skip the footer view.
            footer = createDefaultFooter(getContext());
            if (footer != null) {
                addView(footer.getView());
            }
        }
    }

    //<editor-fold desc="测量与布局">
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Layouts built in code never get onFinishInflate, so the defaults are added here on the
        // first measure.
        if (header == null || footer == null) {
            ensureComponents();
        }
        int width = 0;
        int height = 0;
        if (contentView != null) {
            // The layout's own size follows the content: its measured size plus margins and
            // padding, then fitted to the parent's spec by resolveSize.
            measureChildWithMargins(contentView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
            width = contentView.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            height = contentView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        width = resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        height = resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);

        // Header and footer get exactly the inner width and an unspecified height, so their height
        // is whatever their own content needs.
        int componentWidth = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int componentHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (header != null) {
            header.getView().measure(componentWidth, componentHeight);
            int measured = header.getView().getMeasuredHeight();
            // onInitialized runs only when the height changes: a header first measured at 60px is
            // told (kernel, 60, 60) once, and again only if it later measures differently; a 0
            // height never triggers it.
            if (measured != headerHeight) {
                headerHeight = measured;
                header.onInitialized(kernel, headerHeight, headerHeight);
            }
        }
        if (footer != null) {
            footer.getView().measure(componentWidth, componentHeight);
            int measured = footer.getView().getMeasuredHeight();
            if (measured != footerHeight) {
                footerHeight = measured;
                footer.onInitialized(kernel, footerHeight, footerHeight);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int contentBottom = top;
        if (contentView != null) {
            LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
            int cl = left + lp.leftMargin;
            int ct = top + lp.topMargin;
            contentView.layout(cl, ct, cl + contentView.getMeasuredWidth(), ct + contentView.getMeasuredHeight());
            contentBottom = ct + contentView.getMeasuredHeight() + lp.bottomMargin;
        }
        if (header != null) {
            View view = header.getView();
            // The header ends at the top padding edge, just above the content, and comes into view
            // only as spinner translates it down.
            view.layout(left, top - headerHeight, left + view.getMeasuredWidth(), top);
        }
        if (footer != null) {
            View view = footer.getView();
            // The footer starts right below the content's bottom margin and is lifted into view by
            // a negative spinner.
            view.layout(left, contentBottom, left + view.getMeasuredWidth(), contentBottom + footerHeight);
        }
        // Reapplies the current offset so that a relayout during a pull or a hold keeps the views
        // where they are.
        applySpinner();
    }

    private void applySpinner() {
        if (contentView != null) {
            // Translation moves only the drawing, not the layout, so changing the offset never
            // starts a measure pass.
            contentView.setTranslationY(spinner);
        }
        // With headerHeight 100: at spinner 40 either style moves down 40 and shows its bottom
        // 40px; at spinner 150 a Translate header moves 150 with the content, while a Scale header
        // stops at 100, fully shown at the top with a 50px gap below it.
        if (header != null) {
            // A Scale header stays at the top and shows what the pull uncovers.
            header.getView().setTranslationY(header.getSpinnerStyle() == SpinnerStyle.Scale
                    ? Math.min(spinner, headerHeight) : spinner);
        }
        if (footer != null) {
            footer.getView().setTranslationY(spinner);
        }
        // Redraws so that dispatchDraw repaints the header background to the new height.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Paints the strip the pull uncovers, from the top padding down by spinner pixels, before
        // the children, so that header and content draw over it.
        if (headerBackgroundColor != 0 && spinner > 0) {
            headerBackgroundPaint.setColor(headerBackgroundColor);
            canvas.drawRect(0, getPaddingTop(), getWidth(), getPaddingTop() + spinner, headerBackgroundPaint);
        }
        super.dispatchDraw(canvas);
    }
    //</editor-fold>

    //<editor-fold desc="触摸">
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture resets the drag; lastY equals downY until the drag is claimed.
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // No new drag is claimed while a refresh or load is running or finishing.
                if (!dragging && isIdle()) {
                    // Down past the slop while the content is at its top claims a refresh pull; up
                    // past the slop while it is at its end claims a load pull. With slop 16, a
                    // finger 20px down on a list already at the top, with a header present and
                    // refresh on, claims the drag.
                    if (dy > touchSlop && enableRefresh && header != null && !canContentScroll(-1)) {
                        dragging = true;
                    } else if (dy < -touchSlop && enableLoadMore && footer != null && !canContentScroll(1)) {
                        dragging = true;
                    }
                    // Updated on every unclaimed move, so once the drag is claimed the slop
                    // distance is not added to the spinner.
                    lastY = ev.getY();
                }
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture from the content and sends it to
        // onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                // Reached when no child took the down event; the layout keeps the gesture only
                // while idle, so a pull still works over empty or non-touchable content.
                return isIdle();
            case MotionEvent.ACTION_MOVE:
                // Without an intercepted drag, the same slop and direction check runs here; if it
                // still fails, the event is left unhandled.
                if (!dragging && !onInterceptTouchEvent(event)) {
                    return false;
                }
                // Half the finger travel moves the content: a 30px move down adds 15 to spinner,
                // and moving back up past the start makes spinner negative, turning the pull into
                // a load pull when loading is on.
                moveSpinner(spinner + (int) ((event.getY() - lastY) * DRAG_RATE));
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Releases into refresh, load or a return to rest, depending on the state the
                    // last move set.
                    onRelease();
                    return true;
                }
                return false;
            default:
                return dragging;
        }
    }

    private boolean isIdle() {
        // True in None and the four pull states; Refreshing, Loading and the two finish states
        // count as busy.
        return state == RefreshState.None || state == RefreshState.PullDownToRefresh
                || state == RefreshState.ReleaseToRefresh || state == RefreshState.PullUpToLoad
                || state == RefreshState.ReleaseToLoad;
    }

    private boolean canContentScroll(int direction) {
        // Only the check toward the end on a RecyclerView with a LinearLayoutManager uses item
        // positions; everything else asks canScrollVertically, where -1 means toward the top and 1
        // toward the end.
        if (direction > 0 && contentView instanceof RecyclerView && ((RecyclerView) contentView).getLayoutManager() instanceof LinearLayoutManager) {
            // 列表的末尾：最后一行完整可见，或其底边已在视口内（估算的滚动范围把高度为 0 的行也算作整行）
            LinearLayoutManager layoutManager = (LinearLayoutManager) ((RecyclerView) contentView).getLayoutManager();
            // On an empty list last is -1 and findLastCompletelyVisibleItemPosition gives -1 for
            // no position, so -1 >= -1 reports the end and loading may start.
            int last = layoutManager.getItemCount() - 1;
            if (layoutManager.findLastCompletelyVisibleItemPosition() >= last) {
                return false;
            }
            View lastView = layoutManager.findViewByPosition(last);
            // A null view means the last row is not laid out, so the list can still scroll. With a
            // viewport height of 800 and bottom padding 0, a last row whose decorated bottom is
            // 790 gives false, at the end; 820 gives true.
            return lastView == null || layoutManager.getDecoratedBottom(lastView) > contentView.getHeight() - contentView.getPaddingBottom();
        }
        // With no content view there is nothing to scroll, so a pull may start.
        return contentView != null && contentView.canScrollVertically(direction);
    }

    private void moveSpinner(int offset) {
        // Listeners are removed before cancel so that the stopped animation's end step cannot
        // overwrite spinner or state while the finger drags.
        if (spinnerAnimator != null) {
            spinnerAnimator.removeAllListeners();
            spinnerAnimator.cancel();
            spinnerAnimator = null;
        }
        // A disabled direction pins the offset at 0, so the content cannot be pulled that way.
        if (offset > 0 && !enableRefresh) {
            offset = 0;
        } else if (offset < 0 && !enableLoadMore) {
            offset = 0;
        }
        spinner = offset;
        // An offset of exactly 0 takes the header branch. With headerHeight 100, offset 60 reports
        // percent 0.6 and PullDownToRefresh; 120 reports 1.2 and ReleaseToRefresh. A 0 height
        // reports percent 0 instead of dividing by zero.
        if (offset >= 0 && header != null) {
            header.onPulling(headerHeight == 0 ? 0 : offset * 1f / headerHeight, offset, headerHeight, headerHeight);
            setState(offset >= headerHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
        } else if (offset < 0 && footer != null) {
            // The footer gets positive values: offset -50 with footerHeight 40 reports percent
            // 1.25 and distance 50, and the state becomes ReleaseToLoad.
            footer.onPulling(footerHeight == 0 ? 0 : -offset * 1f / footerHeight, -offset, footerHeight, footerHeight);
            setState(-offset >= footerHeight ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
        }
        applySpinner();
    }

    private void onRelease() {
        // Only a release past the threshold starts work; any shorter pull animates back to 0 and
        // ends in None.
        if (state == RefreshState.ReleaseToRefresh) {
            startRefresh();
        } else if (state == RefreshState.ReleaseToLoad) {
            startLoadMore();
        } else {
            animateSpinner(0, RefreshState.None);
        }
    }
    //</editor-fold>

    //<editor-fold desc="刷新与加载">
    private void startRefresh() {
        if (header != null) {
            // Order matters: the header learns of the release, the content heads for its holding
            // offset, and Refreshing is set before the listener runs, so touch stays blocked and a
            // finishRefresh called from the listener finds Refreshing when its posted task runs.
            header.onReleased(this, headerHeight, headerHeight);
        }
        // No end state is passed: Refreshing is set right after, and the animation only moves the
        // content to headerHeight and holds it there.
        animateSpinner(headerHeight, null);
        setState(RefreshState.Refreshing);
        if (header != null) {
            header.onStartAnimator(this, headerHeight, headerHeight);
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        if (footer != null) {
            footer.onReleased(this, footerHeight, footerHeight);
        }
        // The negative target holds the content lifted by the footer's height while Loading.
        animateSpinner(-footerHeight, null);
        setState(RefreshState.Loading);
        if (footer != null) {
            footer.onStartAnimator(this, footerHeight, footerHeight);
        }
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
    }

    /**
     * Starts a refresh after delayed ms as if the user had pulled; false when refreshing is off
     * or something is already running.
     */
    @Override
    public boolean autoRefresh(int delayed) {
        // Checked now so the caller learns at once when a refresh cannot run; true only means the
        // refresh is scheduled.
        if (!enableRefresh || state == RefreshState.Refreshing || state == RefreshState.Loading) {
            return false;
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked again when the task runs, since a refresh, a load or disabling may have
                // happened during the delay.
                if (enableRefresh && isIdle()) {
                    startRefresh();
                }
            }
        }, Math.max(0, delayed));
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        // Posted, never run inline, so the listener can call it from inside onRefresh; negative
        // delays count as 0.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Acts only while Refreshing, so a second call, or a call after the refresh has
                // ended, does nothing.
                if (state == RefreshState.Refreshing) {
                    // The header's answer is how long its finish look stays: with 500, the content
                    // is held for 500ms and then takes 250ms to return.
                    int wait = header != null ? header.onFinish(SmartRefreshLayout.this, true) : 0;
                    // RefreshFinish is not idle, so no new pull starts until the return animation
                    // sets None.
                    setState(RefreshState.RefreshFinish);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animateSpinner(0, RefreshState.None);
                        }
                    }, Math.max(0, wait));
                }
            }
        }, Math.max(0, delayed));
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(0);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Same sequence as finishRefresh, with the footer, Loading and LoadFinish.
                if (state == RefreshState.Loading) {
                    int wait = footer != null ? footer.onFinish(SmartRefreshLayout.this, true) : 0;
                    setState(RefreshState.LoadFinish);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animateSpinner(0, RefreshState.None);
                        }
                    }, Math.max(0, wait));
                }
            }
        }, Math.max(0, delayed));
        return this;
    }

    private void animateSpinner(final int target, final RefreshState endState) {
        // Unlike in moveSpinner, the old animator keeps its listeners, so if cancel ends it, its
        // end step (spinner set to its target, then its end state) runs before this one reads
        // spinner.
        if (spinnerAnimator != null) {
            spinnerAnimator.cancel();
        }
        // Nothing to animate: the end state, if any, is applied at once.
        if (spinner == target) {
            if (endState != null) {
                setState(endState);
            }
            return;
        }
        // Only returns to 0 report onReleasing; moves to a holding offset do not.
        final boolean releasing = target == 0;
        spinnerAnimator = ValueAnimator.ofInt(spinner, target);
        spinnerAnimator.setDuration(ANIMATION_DURATION);
        spinnerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                spinner = (Integer) animation.getAnimatedValue();
                if (releasing) {
                    if (spinner >= 0 && header != null) {
                        header.onReleasing(headerHeight == 0 ? 0 : spinner * 1f / headerHeight, spinner, headerHeight, headerHeight);
                    } else if (spinner < 0 && footer != null) {
                        footer.onReleasing(footerHeight == 0 ? 0 : -spinner * 1f / footerHeight, -spinner, footerHeight, footerHeight);
                    }
                }
                applySpinner();
            }
        });
        spinnerAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Sets the exact target after the last frame and then the end state, so None is
                // reached only once the content is back at 0.
                spinner = target;
                applySpinner();
                if (endState != null) {
                    setState(endState);
                }
            }
        });
        spinnerAnimator.start();
    }

    private void setState(RefreshState newState) {
        RefreshState oldState = state;
        // Same-state calls are dropped, so components see each change once; the header hears
        // first, then the footer.
        if (oldState == newState) {
            return;
        }
        state = newState;
        if (header != null) {
            header.onStateChanged(this, oldState, newState);
        }
        if (footer != null) {
            footer.onStateChanged(this, oldState, newState);
        }
    }
    //</editor-fold>

    //<editor-fold desc="设置">
    @Override
    public RefreshState getState() {
        return state;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        this.enableRefresh = enabled;
        return this;
    }

    @Override
    public boolean isEnableRefresh() {
        return enableRefresh;
    }

    /**
     * Turning loading off also hides the footer.
     */
    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        this.enableLoadMore = enabled;
        if (footer != null) {
            // GONE stops the footer from drawing, but onMeasure and onLayout still measure and
            // place it directly.
            footer.getView().setVisibility(enabled ? VISIBLE : GONE);
        }
        return this;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
        return this;
    }

    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        // One object fills both slots; a later setOnRefreshListener or setOnLoadMoreListener
        // replaces only its own slot.
        this.refreshListener = listener;
        this.loadMoreListener = listener;
        return this;
    }
    //</editor-fold>

    private final RefreshKernel kernel = new RefreshKernel() {
        @Override
        public RefreshLayout getRefreshLayout() {
            return SmartRefreshLayout.this;
        }

        @Override
        public void requestHeaderBackground(int backgroundColor) {
            // Stored for dispatchDraw, which paints it behind the header while the content is
            // pulled down; invalidate repaints with the new color.
            headerBackgroundColor = backgroundColor;
            invalidate();
        }

        @Override
        public void requestComponentBackground(int backgroundColor) {
            // Only the footer's view takes the color; 0 is skipped, leaving its current background
            // as it is.
            if (footer != null && backgroundColor != 0) {
                footer.getView().setBackgroundColor(backgroundColor);
            }
        }
    };

    //<editor-fold desc="LayoutParams">
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // onMeasure and onLayout cast the content's params to this class; views added with other
        // params are first converted through generateLayoutParams.
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params fill the layout in both directions.
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Copies only width and height; any margins in the source are not carried over.
        return new LayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * Margins plus what a component may ask for: a background color (0 for none) and how it
     * follows the pull (null for the component's own choice).
     */
    public static class LayoutParams extends MarginLayoutParams {
        public int backgroundColor = 0;
        public SpinnerStyle spinnerStyle = null;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
    //</editor-fold>
}
