/*
 * Runs an expandable list inside a parent ScrollView, pins a group header over its top edge, and
 * routes touches among the list, the parent, swipeable rows and that header. On scroll and after
 * layout the first visible flat position is turned into a group and child, and updateHeader asks
 * the adapter's computeOffset whether the header is hidden, pinned or being pushed up, binding it
 * with an alpha. dispatchDraw paints the header over the rows, and a tap inside its rectangle
 * toggles the group at the top. The adapter must implement ItemLayoutCallback, and
 * setParentScrollView must be called before moves reach onTouchEvent, which uses the parent
 * without a null check.
 */
package com.rensarix.maizuo.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.maizuo.main.R;

public class CinemaPagerHeaderExpandListView extends ExpandableListView implements
        AbsListView.OnScrollListener, ExpandableListView.OnGroupClickListener {

    /**
     * Only isFinished() is read here, to hold back forwarding touches to a row while the scroller
     * runs.
     */
    public Scroller scroller;

    private Context context;
    /**
     * 悬浮头view
     */
    private View headerView;

    /**
     * 记录悬浮头view是否可见
     */
    private boolean headerVisible;
    /**
     * 记录上次触摸的Y坐标
     */
    private int lastTouchY;
    /**
     * 记录悬浮头状态
     */
    private int headerState = -1;

    private ScrollView parentScrollView;

    /**
     * 记录悬浮头宽度
     */
    private int headerWidth;
    /**
     * 记录悬浮头高度
     */
    private int headerHeight;

    /**
     * Set by setAdapter through a cast; toggleGroup and onGroupClick call it without a null check.
     */
    private ItemLayoutCallback adapter;
    /**
     * Chosen again on each down and receives every event of that gesture while the scroller is
     * idle.
     */
    private SlideView touchedSlideView;

    private float downX;

    private float downY;

    public CinemaPagerHeaderExpandListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CinemaPagerHeaderExpandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setParentScrollView(ScrollView parentScrollView) {
        this.parentScrollView = parentScrollView;
    }

    public void setHeaderView(View view) {
        if (null != view) {
            headerView = view;
            // LayoutParams here is AbsListView.LayoutParams; the 88 passed in is replaced at once
            // by the px88 dimension, and the real size comes from onMeasure.
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 88);
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = (int) getResources().getDimension(R.dimen.px88);
            headerView.setLayoutParams(layoutParams);
            if (headerView != null) {
                setFadingEdgeLength(0);
            }
            requestLayout();
        }
    }

    private void initView(Context context) {
        setOnScrollListener(this);
        setOnGroupClickListener(this);
        scroller = new Scroller(context);
        this.context = context;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Delivering the up here reaches the row even when a child view consumes the gesture;
        // onTouchEvent may call onTouchUp again for the same up.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (null != touchedSlideView) {
                touchedSlideView.onTouchUp(ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float motionX = ev.getX();
        float motionY = ev.getY();
        boolean isIntercept = super.onInterceptTouchEvent(ev);
        // 按下时禁止父ScrollView拦截触摸事件
        if (ev.getAction() == MotionEvent.ACTION_DOWN && null != parentScrollView) {
            parentScrollView.requestDisallowInterceptTouchEvent(true);
            // Baseline for onTouchEvent's up-or-down direction check.
            lastTouchY = (int) ev.getY();
        }

        // Hides the soft keyboard on any touch that passes through interception.
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0)) {
            inputMethodManager.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // pointToPosition returns -1 when no row is hit. getChildAt then returns null, and
                // touchedSlideView is cleared.
                int pointed = pointToPosition((int) downX, (int) downY);
                // Turns the adapter position into an index among the currently attached child
                // views.
                int childPosition = pointed - getFirstVisiblePosition();
                View childView = getChildAt(childPosition);
                if (null != childView) {
                    View linearLayout = childView.findViewById(R.id.ll_item_cinema);
                    if (null != linearLayout && linearLayout instanceof com.rensarix.maizuo.view.custom.SlideView) {
                        touchedSlideView = (SlideView) linearLayout;
                    } else {
                        touchedSlideView = null;
                    }
                } else {
                    touchedSlideView = null;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release counts as a header tap when it lands inside the header rectangle at
                // the top-left and the finger moved no more than the header's size. Example:
                // header 1080 by 88, down at (500, 40) and up at (520, 50) toggles the group. When
                // the header is visible the up is intercepted so the row beneath does not also get
                // the tap.
                float upX = ev.getX();
                float upY = ev.getY();
                float offestX = Math.abs(upX - downX);
                float offestY = Math.abs(upY - downY);
                if (upX <= headerWidth && upY <= headerHeight && offestX <= headerWidth && offestY <= headerHeight) {
                    if (headerView != null) {
                        toggleGroup();
                    }

                    if (headerVisible) {
                        isIntercept = true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A mainly horizontal move, such as dx 30 against dy 10, is never intercepted, so
                // the row keeps it for swiping.
                if (Math.abs(motionX - downX) > Math.abs(motionY - downY)) {
                    isIntercept = false;
                }
                break;
        }
        if (null != touchedSlideView && scroller.isFinished()) {
            touchedSlideView.handleTouch(ev);
        }
        return isIntercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean isConsumed = true;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Direction is judged against the previous move, not the down.
                if (ev.getY() > lastTouchY) {
                    // 列表已在顶部且向下滑动时交给父ScrollView处理
                    if (computeVerticalScrollOffset() == 0) {
                        parentScrollView.requestDisallowInterceptTouchEvent(false);
                    } else {
                        parentScrollView.requestDisallowInterceptTouchEvent(true);
                    }
                } else {
                    // Moving up, or down while the list is not at its top, keeps the parent from
                    // scrolling.
                    parentScrollView.requestDisallowInterceptTouchEvent(true);
                }
                lastTouchY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_DOWN:
                // downX/downY come from onInterceptTouchEvent. A down inside the visible header
                // area is consumed without reaching super.
                if (headerVisible && downX <= headerWidth && downY <= headerHeight) {
                    return isConsumed;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (touchedSlideView != null) {
                    touchedSlideView.onTouchUp(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchedSlideView != null) {
                    touchedSlideView.onTouchUp(ev);
                }
                // Same header hit test as in onInterceptTouchEvent, for ups that reach the list
                // itself.
                float upX = ev.getX();
                float upY = ev.getY();
                float offestX = Math.abs(upX - downX);
                float offestY = Math.abs(upY - downY);
                if (upX <= headerWidth && upY <= headerHeight && offestX <= headerWidth && offestY <= headerHeight) {
                    if (headerView != null) {
                        toggleGroup();
                    }
                }
                break;
            default:
                break;
        }
        // Every case except the consumed header down reaches super, so list scrolling and row
        // clicks still work.
        isConsumed = super.onTouchEvent(ev);
        return isConsumed;
    }

    /**
     * 收缩或展开当前的Group. 当前Group为第0个时展开第1个Group.
     */
    private void toggleGroup() {
        // getPackedPositionGroup gives -1 for a null packed position, which skips the toggle. A
        // measureSize of 1 is treated as expanded and flips to collapsed, and anything else
        // expands. In the group 0 case the adapter state is recorded for group 0 while group 1 is
        // the one expanded. setSelectedGroup then scrolls the toggled group to the top.
        int firstVisiblePosition = getFirstVisiblePosition();
        long firstFlatPosition = getExpandableListPosition(firstVisiblePosition);
        int groupPosition = ExpandableListView.getPackedPositionGroup(firstFlatPosition);

        if (groupPosition >= 0) {
            if (adapter.measureSize(groupPosition) == 1) {
                collapseGroup(groupPosition);
                adapter.onItemChanged(groupPosition, 0);
            } else {
                if (groupPosition == 0) {
                    expandGroup(1);
                } else {
                    expandGroup(groupPosition);
                }
                adapter.onItemChanged(groupPosition, 1);
            }
            setSelectedGroup(groupPosition);
        }
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // Any adapter not implementing ItemLayoutCallback makes this cast throw.
        this.adapter = (ItemLayoutCallback) adapter;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    @Instrumented
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                long id) {
        // Returning true for group 0 consumes the click, so that group never expands or collapses
        // by tapping. For other groups the adapter's 0 or 1 state is flipped first and false lets
        // the list do its default toggle. The VdsAgent calls report each click and the returned
        // result.
        boolean retValue = false;
        VdsAgent.onGroupClick(this, parent, v, groupPosition, id);
        if (groupPosition == 0) {
            VdsAgent.handleClickResult(true);
            retValue = true;
        } else {
            if (adapter.measureSize(groupPosition) == 0)
                adapter.onItemChanged(groupPosition, 1);
            else if (adapter.measureSize(groupPosition) == 1)
                adapter.onItemChanged(groupPosition, 0);
            VdsAgent.handleClickResult(false);
            retValue = false;
        }
        return retValue;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The header is not a child of the list, so it is measured here by hand to give the sizes
        // used for hit tests and layout.
        if (headerView != null) {
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Re-resolves the top position after super places the rows, so the header matches the new
        // layout.
        int firstVisiblePosition = getFirstVisiblePosition();
        long firstFlatPosition = getExpandableListPosition(firstVisiblePosition);
        int groupPosition = ExpandableListView.getPackedPositionGroup(firstFlatPosition);
        int childPosition = ExpandableListView.getPackedPositionChild(firstFlatPosition);

        int offset = 0;
        if (null != adapter) {
            offset = adapter.computeOffset(groupPosition, childPosition);
        }
        if (headerView != null && null != adapter && offset != headerState) {
            headerState = offset;
            headerView.layout(0, 0, headerWidth, headerHeight);
        }

        updateHeader(groupPosition, childPosition);
    }

    /**
     * A group of 0 or less, which includes the first group and no position, always hides the
     * header. computeOffset returns 0 for hidden, 1 for pinned at full opacity and 2 for pushed by
     * the next section; other values leave headerVisible unchanged.
     */
    public void updateHeader(int groupPosition, int childPosition) {
        if (groupPosition <= 0) {
            headerVisible = false;
        } else if (headerView != null && null != adapter && ((ExpandableListAdapter) adapter).getGroupCount() != 0) {
            int state = adapter.computeOffset(groupPosition, childPosition);
            switch (state) {
                case 0:
                    headerVisible = false;
                    break;
                case 1:
                    adapter.bindView(headerView, groupPosition, childPosition, 255);

                    if (headerView.getTop() != 0) {
                        headerView.layout(0, 0, headerWidth, headerHeight);
                    }
                    headerVisible = true;
                    break;
                case 2:
                    // The first attached row's bottom decides how far the header is pushed up.
                    View nextSectionView = getChildAt(0);
                    int bottom = nextSectionView.getBottom();

                    // This local uses the laid-out height and shadows the measured field, which is
                    // used for the layout bottom as this.headerHeight.
                    int headerHeight = headerView.getHeight();
                    int top;
                    int alpha;
                    // Example: height 88 and a row bottom of 44 give top -44 and alpha (44 * 255)
                    // / 88 = 127; a bottom of 88 or more keeps top 0 and alpha 255.
                    if (bottom < headerHeight) {
                        top = (bottom - headerHeight);
                        alpha = (((headerHeight + top) * 255) / headerHeight);
                    } else {
                        top = 0;
                        alpha = 255;
                    }
                    adapter.bindView(headerView, groupPosition, childPosition, alpha);
                    if (headerView.getTop() != top) {
                        headerView.layout(0, top, headerWidth, this.headerHeight + top);
                    }
                    headerVisible = true;
                    break;
            }
        }

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after super puts the header over the rows, and only while updateHeader marks it
        // visible.
        super.dispatchDraw(canvas);
        if (headerVisible) {
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Same flat-to-group mapping as onLayout, so the header follows every scroll step.
        long flatPos = getExpandableListPosition(firstVisibleItem);
        int groupPosition = ExpandableListView.getPackedPositionGroup(flatPos);
        int childPosition = ExpandableListView.getPackedPositionChild(flatPos);
        updateHeader(groupPosition, childPosition);
    }

}
