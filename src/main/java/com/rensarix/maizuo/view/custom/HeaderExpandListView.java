/*
 * An expandable list with pull-to-refresh from its parent class, a pinned group header drawn over
 * its top edge, and forwarding of touches to swipeable rows. On scroll and after layout the first
 * visible flat position is turned into a group and child, and updateHeader asks the adapter's
 * computeOffset whether the header is hidden, pinned or pushed up, binding it with an alpha.
 * dispatchDraw paints the header over the rows, and a tap inside its rectangle expands or
 * collapses the group at the top. The adapter must implement ItemLayoutCallback.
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
import android.widget.Scroller;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.maizuo.main.R;

public class HeaderExpandListView extends RefreshExpandableListView implements AbsListView.OnScrollListener, ExpandableListView.OnGroupClickListener {
    /**
     * Only its isFinished() is read here, to hold back touch forwarding to a row while it runs.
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
     * 记录悬浮头状态
     */
    private int headerState = -1;

    /**
     * 记录悬浮头宽度
     */
    private int headerWidth;
    /**
     * 记录悬浮头高度
     */
    private int headerHeight2;

    /**
     * Filled by the cast in setAdapter and used without null checks in toggleGroup and
     * onGroupClick.
     */
    private ItemLayoutCallback adapter;
    /**
     * Receives every event of the gesture while the scroller is idle.
     */
    private SlideView touchedSlideView;

    private float downX;

    private float downY;

    public HeaderExpandListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public HeaderExpandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HeaderExpandListView(Context context) {
        super(context);
        initView(context);
    }

    public void setHeaderView(View view) {
        if (null != view) {
            headerView = view;
            // LayoutParams is AbsListView.LayoutParams; the literal 88 is overwritten by the px88
            // dimension, and onMeasure supplies the sizes actually used.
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
        // Sends the up to the row before normal dispatch, even when a child consumes the gesture;
        // onTouchEvent can deliver the same up again.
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
        // Any touch passing through interception hides the soft keyboard.
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0)) {
            inputMethodManager.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // When no row is hit, the lookup finds no child and touchedSlideView keeps
                // whatever the previous down chose.
                int pointed = pointToPosition((int) downX, (int) downY);
                int childPosition = pointed - getFirstVisiblePosition();
                View childView = getChildAt(childPosition);
                if (null != childView) {
                    View linearLayout = childView.findViewById(R.id.ll_item_cinema);
                    if (null != linearLayout && linearLayout instanceof com.rensarix.maizuo.view.custom.SlideView) {
                        touchedSlideView = (SlideView) linearLayout;
                    } else {
                        touchedSlideView = null;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release inside the header rectangle, with movement no larger than the header,
                // counts as a header tap. Example: header 1080 by 70, down at (300, 20) and up at
                // (310, 30) toggles. A visible header then intercepts so the row underneath gets
                // no tap.
                float upX = ev.getX();
                float upY = ev.getY();
                float offestX = Math.abs(upX - downX);
                float offestY = Math.abs(upY - downY);
                if (upX <= headerWidth && upY <= headerHeight2 && offestX <= headerWidth && offestY <= headerHeight2) {
                    if (headerView != null) {
                        toggleGroup();
                    }

                    if (headerVisible) {
                        isIntercept = true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A mainly horizontal move stays with the row for swiping.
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
            case MotionEvent.ACTION_DOWN:
                // A down inside the header rectangle is consumed whether or not the header is
                // currently shown; before the first measure the rectangle is 0 by 0.
                if (downX <= headerWidth && downY <= headerHeight2) {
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
                // Repeats the header hit test for ups that reach the list itself.
                float upX = ev.getX();
                float upY = ev.getY();
                float offestX = Math.abs(upX - downX);
                float offestY = Math.abs(upY - downY);
                if (upX <= headerWidth && upY <= headerHeight2 && offestX <= headerWidth && offestY <= headerHeight2) {
                    if (headerView != null) {
                        toggleGroup();
                    }
                }
                break;
            default:
                break;
        }
        // All cases but the consumed header down reach super, so refresh, scrolling and clicks
        // still run.
        isConsumed = super.onTouchEvent(ev);
        return isConsumed;
    }

    /**
     * 收缩或展开当前的Group.
     */
    private void toggleGroup() {
        // A measureSize of 1 is treated as expanded and collapses; anything else expands the same
        // group, and the adapter records the new 0 or 1 state. A null packed position gives group
        // -1 and nothing happens. setSelectedGroup then brings the group to the top.
        int firstVisiblePosition = getFirstVisiblePosition();
        long firstFlatPosition = getExpandableListPosition(firstVisiblePosition);
        int groupPosition = ExpandableListView.getPackedPositionGroup(firstFlatPosition);

        if (groupPosition >= 0) {
            if (adapter.measureSize(groupPosition) == 1) {
                collapseGroup(groupPosition);
                adapter.onItemChanged(groupPosition, 0);
            } else {
                expandGroup(groupPosition);
                adapter.onItemChanged(groupPosition, 1);
            }
            setSelectedGroup(groupPosition);
        }
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // Throws unless the adapter implements ItemLayoutCallback.
        this.adapter = (ItemLayoutCallback) adapter;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    @Instrumented
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                long id) {
        // Group 0 clicks are consumed, so it never toggles by tap. Other groups flip the adapter's
        // 0 or 1 state and return false so the list toggles the group itself. VdsAgent receives
        // each click and its result.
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
        // The header is not a list child, so it is measured here to set the hit-test and layout
        // sizes.
        if (headerView != null) {
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight2 = headerView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Works out the top group and child after rows are placed so the header matches them.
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
            headerView.layout(0, 0, headerWidth, headerHeight2);
        }

        updateHeader(groupPosition, childPosition);
    }

    /**
     * Groups of 0 or less, meaning the first group or no position, hide the header. State 0 hides
     * it, 1 pins it at full opacity, and 2 lets the first row's bottom push it up; other values
     * leave headerVisible as it was.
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
                        headerView.layout(0, 0, headerWidth, headerHeight2);
                    }
                    headerVisible = true;
                    break;
                case 2:
                    View nextSectionView = getChildAt(0);
                    int bottom = nextSectionView.getBottom();
                    // Laid-out height, while the layout call below uses the measured
                    // headerHeight2.
                    int headerHeight = headerView.getHeight();
                    int top;
                    int alpha;
                    // Example: height 70 and a first-row bottom of 35 give top -35 and alpha (35 *
                    // 255) / 70 = 127; a bottom of 70 or more keeps top 0 and alpha 255.
                    if (bottom < headerHeight) {
                        top = (bottom - headerHeight);
                        alpha = (((headerHeight + top) * 255) / headerHeight);
                    } else {
                        top = 0;
                        alpha = 255;
                    }
                    adapter.bindView(headerView, groupPosition, childPosition, alpha);
                    if (headerView.getTop() != top) {
                        headerView.layout(0, top, headerWidth, headerHeight2 + top);
                    }
                    headerVisible = true;
                    break;
            }
        }

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the rows so the header sits on top.
        super.dispatchDraw(canvas);
        if (headerVisible) {
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Same mapping as onLayout, so the header tracks each scroll step.
        long flatPos = getExpandableListPosition(firstVisibleItem);
        int groupPosition = ExpandableListView.getPackedPositionGroup(flatPos);
        int childPosition = ExpandableListView.getPackedPositionChild(flatPos);
        updateHeader(groupPosition, childPosition);
    }

}
