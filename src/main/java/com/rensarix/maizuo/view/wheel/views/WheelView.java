/*
 * Draws a vertical picker whose current item sits in the middle. Items come from an
 * AbstractWheelAdapter and are laid out in an off-screen LinearLayout, which onDraw shifts by
 * scrollingOffset before drawing it. Drags and fling frames both go through doScroll, which moves
 * currentItem one step for each full item height scrolled. justify then animates the wheel onto
 * the nearest item, and computeScroll applies the scroller's frames and decides when scrolling has
 * finished. Listeners are told of changes to the current item, of scrolling starting and stopping,
 * and of taps.
 */
package com.rensarix.maizuo.view.wheel.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.rensarix.maizuo.view.wheel.adapters.AbstractWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮：显示 visibleItems 项，当前项在正中。手指拖动或甩动后停在最近的一项上，
 * 当前项改变时回调 OnWheelChangedListener，拖动开始和停下时回调 OnWheelScrollListener，
 * 点按某一项时回调 OnWheelClickListener。
 */
public class WheelView extends View {

    /**
     * Height used when no item can be measured, converted to pixels in getItemHeight.
     */
    private static final int DEFAULT_ITEM_HEIGHT_DP = 40;
    /**
     * Length of the snap animation in milliseconds.
     */
    private static final int JUSTIFY_DURATION = 300;

    private AbstractWheelAdapter viewAdapter;
    private int visibleItems = 5;
    private int currentItem = 0;
    /** 各项相对静止位置向下移动的像素 */
    private int scrollingOffset = 0;

    private boolean showCenterLine = false;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** 绘制用的项布局，不挂到窗口上 */
    private final LinearLayout itemsLayout;
    /** itemsLayout 第一项对应的下标 */
    private int firstItem;
    /**
     * Views keyed by item index, handed back to the adapter for reuse each time the items are
     * rebuilt.
     */
    private final SparseArray<View> itemCache = new SparseArray<View>();
    /**
     * 0 means not yet measured; getItemHeight fills it in, and a new adapter resets it.
     */
    private int itemHeight = 0;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private final List<OnWheelClickListener> clickingListeners = new ArrayList<OnWheelClickListener>();

    private final GestureDetector gestureDetector;
    private final Scroller scroller;
    private final int touchSlop;
    /**
     * Scroller position already applied; computeScroll feeds doScroll only the change since then.
     */
    private int lastScrollY;
    private float downY;
    private float lastTouchY;
    /**
     * Set once a move passes the slop, and reset only on the next down.
     */
    private boolean dragged;
    /**
     * Pairs the start and finish notices, so each is sent once per scroll.
     */
    private boolean scrollingPerformed;
    /**
     * True while the snap animation runs, so the end of that animation finishes the scroll rather
     * than snapping again.
     */
    private boolean justifying;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        scroller = new Scroller(context, new DecelerateInterpolator());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        linePaint.setColor(Color.BLACK);
        linePaint.setStrokeWidth(1);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The fling starts at y 0 with no bounds on y; computeScroll then passes the
                // scroller's steps to doScroll, and a downward fling moves the items down.
                lastScrollY = 0;
                justifying = false;
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
                invalidate();
                return true;
            }
        });
    }

    public void setViewAdapter(AbstractWheelAdapter adapter) {
        this.viewAdapter = adapter;
        itemCache.clear();
        itemHeight = 0;
        scrollingOffset = 0;
        // A current item beyond the new count is pulled back to the last item, e.g. 7 becomes 4
        // with 5 items; with no items it becomes 0.
        if (adapter != null && currentItem >= adapter.getItemsCount()) {
            currentItem = Math.max(0, adapter.getItemsCount() - 1);
        }
        invalidateItems();
    }

    public AbstractWheelAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        invalidateItems();
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 设置当前项；超出范围时取最近的一项。当前项改变时通知 OnWheelChangedListener。
     */
    public void setCurrentItem(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        index = Math.max(0, Math.min(index, count - 1));
        // Any partial drag offset is dropped, so the wheel rests exactly on the new item.
        scrollingOffset = 0;
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            notifyChangingListeners(old, currentItem);
        }
        invalidateItems();
    }

    public void setShowCenterLine(boolean show) {
        showCenterLine = show;
        invalidate();
    }

    /**
     * 中间选中区上下两条线的颜色和线宽（像素）
     */
    public void setCenterLineStyle(int color, int width) {
        linePaint.setColor(color);
        linePaint.setStrokeWidth(width);
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickListener listener) {
        clickingListeners.add(listener);
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        // Loops over a copy so a listener can add or remove listeners during the callback; the
        // scroll and click notifiers below do the same.
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    protected void notifyScrollingListenersAboutStart() {
        for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
            listener.onScrollingStarted(this);
        }
    }

    protected void notifyScrollingListenersAboutEnd() {
        for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
            listener.onScrollingFinished(this);
        }
    }

    protected void notifyClickListenersAboutClick(int item) {
        for (OnWheelClickListener listener : new ArrayList<OnWheelClickListener>(clickingListeners)) {
            listener.onItemClicked(this, item);
        }
    }

    private void invalidateItems() {
        requestLayout();
        invalidate();
    }

    private int getItemHeight() {
        if (itemHeight > 0) {
            return itemHeight;
        }
        int height = 0;
        if (viewAdapter != null && viewAdapter.getItemsCount() > 0) {
            // The item height is taken from the current item's view measured with no limits, and
            // is then cached.
            View item = getItemView(Math.min(currentItem, viewAdapter.getItemsCount() - 1));
            if (item != null) {
                item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = item.getMeasuredHeight();
            }
        }
        if (height <= 0) {
            // Rounds to the nearest pixel; at density 2.75, 40 × 2.75 + 0.5 = 110.5, which gives
            // 110.
            height = (int) (DEFAULT_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density + 0.5f);
        }
        itemHeight = height;
        return itemHeight;
    }

    private View getItemView(int index) {
        View cached = itemCache.get(index);
        // The cached view is taken out of itemsLayout before the adapter reuses it, so buildItems
        // can add it again.
        if (cached != null && cached.getParent() instanceof ViewGroup) {
            ((ViewGroup) cached.getParent()).removeView(cached);
        }
        View view = viewAdapter.getItem(index, cached, itemsLayout);
        if (view != null) {
            itemCache.put(index, view);
        }
        return view;
    }

    /** 重建当前项上下各 visibleItems/2+1 项，越界处放空白 */
    private void buildItems() {
        itemsLayout.removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        int height = getItemHeight();
        // Builds 2 × half + 1 rows around the current item so a partly scrolled wheel has no gaps.
        // With 5 visible items, half is 3 and 7 rows are built, from currentItem - 3 to
        // currentItem + 3.
        int half = visibleItems / 2 + 1;
        firstItem = currentItem - half;
        for (int i = firstItem; i <= currentItem + half; i++) {
            View view = null;
            if (i >= 0 && i < viewAdapter.getItemsCount()) {
                view = getItemView(i);
            }
            if (view == null) {
                // Indexes outside the data get an empty view, so each row stays at its fixed
                // distance from the current one.
                view = new View(getContext());
            }
            itemsLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        }
    }

    private void layoutItems(int width) {
        buildItems();
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int width;
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            // Without an exact width, the wheel is as wide as its widest built item plus padding,
            // capped by the limit in AT_MOST mode.
            buildItems();
            itemsLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            width = itemsLayout.getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
            if (widthMode == MeasureSpec.AT_MOST) {
                width = Math.min(width, widthSize);
            }
        }
        // Room for exactly visibleItems rows plus padding, e.g. 5 × 40 px + padding.
        int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        layoutItems(right - left - getPaddingLeft() - getPaddingRight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // The items are rebuilt when there are none, when the width has changed, or when a layout
        // is pending.
        if (itemsLayout.getChildCount() == 0 || itemsLayout.getWidth() != width || isLayoutRequested()) {
            layoutItems(width);
        }
        int height = getItemHeight();
        int center = getHeight() / 2;
        // 当前项的上沿落在 center - height/2 处，再加上拖动的偏移
        int top = center - height / 2 + scrollingOffset - (currentItem - firstItem) * height;
        canvas.save();
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        canvas.translate(getPaddingLeft(), top);
        itemsLayout.draw(canvas);
        canvas.restore();

        if (showCenterLine) {
            // Each line is moved inward by half its stroke, so both lines stay within the middle
            // row.
            float half = linePaint.getStrokeWidth() / 2;
            canvas.drawLine(0, center - height / 2 + half, getWidth(), center - height / 2 + half, linePaint);
            canvas.drawLine(0, center + height / 2 - half, getWidth(), center + height / 2 - half, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            // Touches are still consumed when the wheel is disabled or empty, but nothing happens.
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                lastTouchY = downY;
                dragged = false;
                scroller.forceFinished(true);
                justifying = false;
                if (getParent() != null) {
                    // Stops a scrolling parent from taking the gesture for the rest of it.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragged && Math.abs(event.getY() - downY) > touchSlop) {
                    dragged = true;
                    startScrolling();
                }
                if (dragged) {
                    doScroll((int) (event.getY() - lastTouchY));
                }
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    // 点按：按下位置相对中心的项数
                    int distance = (int) event.getY() - getHeight() / 2;
                    int items = Math.round((float) distance / getItemHeight());
                    int index = currentItem + items;
                    if (index >= 0 && index < viewAdapter.getItemsCount()) {
                        notifyClickListenersAboutClick(index);
                    }
                }
                break;
            default:
                break;
        }
        // Every event goes to the gesture detector; a release counts as a fling only if a drag
        // happened. A drag that ends with no fling snaps straight away.
        boolean flung = gestureDetector.onTouchEvent(event) && dragged;
        if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                && !flung && dragged) {
            justify();
        }
        return true;
    }

    private void startScrolling() {
        if (!scrollingPerformed) {
            scrollingPerformed = true;
            notifyScrollingListenersAboutStart();
        }
    }

    private void finishScrolling() {
        if (scrollingPerformed) {
            notifyScrollingListenersAboutEnd();
            scrollingPerformed = false;
        }
        invalidate();
    }

    /**
     * 按 dy 像素移动各项；移过半项以上时当前项随之改变，两端不再越过半项。
     */
    private void doScroll(int dy) {
        int height = getItemHeight();
        int count = viewAdapter.getItemsCount();
        scrollingOffset += dy;
        // Integer division counts whole items moved. With 100 px items, current 5 and an offset of
        // 250, steps is 2, pos is 3 and the offset left is 50; an offset of -230 gives pos 7 and
        // -30 left.
        int steps = scrollingOffset / height;
        int pos = currentItem - steps;
        // Steps are capped at the ends. With current 1 and offset 350, pos would be -2, so steps
        // becomes 1 and pos 0, leaving an offset of 250 that the edge limit below cuts to 50.
        if (pos < 0) {
            steps = currentItem;
            pos = 0;
        } else if (pos >= count) {
            steps = currentItem - count + 1;
            pos = count - 1;
        }
        int offset = scrollingOffset - steps * height;
        if (pos != currentItem) {
            // setCurrentItem sets scrollingOffset to 0, which is why the remaining offset is put
            // back on the next line.
            setCurrentItem(pos);
        }
        scrollingOffset = offset;
        // 首项、末项之外最多拉出半项
        if (pos == 0 && scrollingOffset > height / 2) {
            scrollingOffset = height / 2;
            scroller.forceFinished(true);
        } else if (pos == count - 1 && scrollingOffset < -height / 2) {
            scrollingOffset = -height / 2;
            scroller.forceFinished(true);
        }
        invalidate();
    }

    /** 滚回到最近的一项上 */
    private void justify() {
        int height = getItemHeight();
        int offset = scrollingOffset;
        // Past half an item, the wheel moves on to the next item unless at the end. With 100 px
        // items and an offset of -70, the offset becomes 30; scrolling by -30 takes it to -100,
        // one full step, so the next item becomes current with an offset of 0.
        if (Math.abs(offset) > height / 2) {
            boolean canMove = offset < 0 ? currentItem < viewAdapter.getItemsCount() - 1 : currentItem > 0;
            if (canMove) {
                offset += offset < 0 ? height : -height;
            }
        }
        // Already on an item: only the end of scrolling is reported.
        if (offset == 0) {
            finishScrolling();
            return;
        }
        justifying = true;
        // The scroll starts from y 0, so the applied position is reset to match.
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, -offset, JUSTIFY_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            // Only the change since the last frame is applied, as doScroll adds to
            // scrollingOffset.
            int delta = y - lastScrollY;
            lastScrollY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            // A finished fling leads to a snap; a finished snap ends the scroll. Otherwise the
            // next frame is requested.
            if (scroller.isFinished()) {
                afterScroll();
            } else {
                postInvalidate();
            }
        } else if (scrollingPerformed && !justifying && !dragged) {
            afterScroll();
        }
    }

    private void afterScroll() {
        // A snap that has ended leaves the wheel on its item; anything else, such as a fling, is
        // snapped first.
        if (justifying) {
            justifying = false;
            scrollingOffset = 0;
            finishScrolling();
        } else {
            justify();
        }
    }
}
