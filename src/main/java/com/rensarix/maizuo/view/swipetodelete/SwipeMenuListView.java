/*
 * Turns each row of a list into a row that can be dragged left to reveal a strip of menu buttons.
 * setAdapter wraps the caller's adapter in MenuAdapter, which places every row view inside a
 * SwipeRow holding the content on the left and the menu laid out just past its right edge.
 * onInterceptTouchEvent notes where the finger went down and which row is under it, then takes
 * over the gesture once the move is clearly horizontal. onTouchEvent then turns each move into a
 * horizontal scroll of that row, and on release lets the row snap open or shut. openedRow records
 * the open row, so that touching another row or tapping a menu item closes it first.
 */
package com.rensarix.maizuo.view.swipetodelete;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

/**
 * 条目可向左滑出菜单的列表。每行右侧接一个由 SwipeMenuCreator 生成的菜单，左滑超过一半松手即展开，
 * 点菜单项回调 OnMenuItemClickListener 并收起。同一时间只展开一行。
 */
public class SwipeMenuListView extends ListView {

    /** 侧滑菜单项点击 */
    public interface OnMenuItemClickListener {
        /**
         * position is the adapter position last bound to the row in MenuAdapter.getView; index is
         * the item's place in menu.getMenuItems(), counted from 0.
         */
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * May stay null; each new row then gets an empty menu whose width is 0, so swipeBy clamps it
     * and the row can never open.
     */
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    /**
     * Distance in pixels a finger must travel before a move counts as a swipe; it is scaled for
     * the screen density.
     */
    private final int touchSlop;
    /**
     * downX and downY are taken on ACTION_DOWN and stay fixed for the whole gesture, so
     * isSwipeStart always measures from the starting point.
     */
    private float downX;
    private float downY;
    /**
     * X of the last move already applied to the row; each move scrolls by the distance from here,
     * not from downX.
     */
    private float lastX;
    /**
     * Set once isSwipeStart has passed and reset on up or cancel; while set, moves drive
     * touchedRow and do not scroll the list.
     */
    private boolean swiping;
    /**
     * Row under the down point, or null when the point is between rows or on a child that is not a
     * SwipeRow; a null value stops any swipe from starting.
     */
    private SwipeRow touchedRow;
    /**
     * The row left open, or settling open, by the last swipe; null when no row is open.
     */
    private SwipeRow openedRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        this.menuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter is passed through unchanged; any other adapter is wrapped, so the list
        // holds the wrapper and not the adapter given here.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /** 收起已展开的一行 */
    public void smoothCloseMenu() {
        // openedRow is cleared at once, while the close animation is still running.
        if (openedRow != null) {
            openedRow.smoothClose();
            openedRow = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastX = downX;
                swiping = false;
                int position = pointToPosition((int) downX, (int) downY);
                // getChildAt takes an index among the visible children, hence the position minus
                // the first visible position.
                View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                touchedRow = child instanceof SwipeRow ? (SwipeRow) child : null;
                // Putting a finger on any other row, or on empty space, closes the open row;
                // touching the open row itself leaves it open so it can be dragged shut.
                if (openedRow != null && openedRow != touchedRow) {
                    smoothCloseMenu();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Returning true takes the rest of the gesture away from the row's children, which
                // are sent ACTION_CANCEL, and later moves come to onTouchEvent.
                if (isSwipeStart(ev)) {
                    swiping = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean isSwipeStart(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // The sideways distance must pass the slop and be more than twice the vertical one. With a
        // slop of 16, dx = 30 and dy = 10 start a swipe; dx = 30 and dy = 20 do not (30 is not
        // above 40).
        return touchedRow != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) * 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Moves can reach here without being intercepted, for example when no child took
                // the down event, so the swipe test is repeated here.
                if (!swiping && isSwipeStart(ev)) {
                    swiping = true;
                    // 横向滑动开始，取消列表自己的按下状态
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    // Moving left gives a positive amount, which raises scrollX and pulls the menu
                    // in. For example, lastX = 200 and x = 180 give swipeBy(20).
                    touchedRow.swipeBy((int) (lastX - ev.getX()));
                    lastX = ev.getX();
                    return true;
                }
                // lastX also follows moves that are not swipes, so that a swipe which starts later
                // counts only its own distance.
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    // The row itself decides open or closed; openedRow is cleared only if it
                    // pointed at this row, so a row closed here stops counting as open.
                    if (touchedRow.settle()) {
                        openedRow = touchedRow;
                    } else if (openedRow == touchedRow) {
                        openedRow = null;
                    }
                    // The finished swipe is consumed, so the list does not also treat the release
                    // as an item click.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** 一行：左边是原来的条目，右边接菜单，滑动即改变 scrollX */
    private class SwipeRow extends ViewGroup {
        final View content;
        final LinearLayout menuLayout;
        final SwipeMenu menu;
        final Scroller scroller;
        /**
         * Rewritten by getView each time the row is reused, so a menu click reports the row's
         * current position.
         */
        int position;

        SwipeRow(Context context, View content, SwipeMenu menu) {
            super(context);
            this.content = content;
            this.menu = menu;
            this.scroller = new Scroller(context);
            menuLayout = new LinearLayout(context);
            menuLayout.setOrientation(LinearLayout.HORIZONTAL);
            List<SwipeMenuItem> items = menu.getMenuItems();
            // Each button keeps its index in the items list, which is passed to the click
            // listener.
            for (int i = 0; i < items.size(); i++) {
                menuLayout.addView(createItemView(context, items.get(i), i));
            }
            addView(content);
            addView(menuLayout);
        }

        private View createItemView(Context context, SwipeMenuItem item, final int index) {
            TextView view = new TextView(context);
            // Each button's width comes from the item; MATCH_PARENT gives it the height that
            // onMeasure forces on the strip, which is the content's height.
            view.setLayoutParams(new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
            view.setGravity(Gravity.CENTER);
            view.setBackgroundDrawable(item.getBackground());
            if (item.getTitle() != null) {
                view.setText(item.getTitle());
                view.setTextColor(item.getTitleColor());
                // A title size of 0 or less keeps the TextView's default size.
                if (item.getTitleSize() > 0) {
                    view.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                }
            }
            if (item.getIcon() != null) {
                // The icon is drawn above the title.
                view.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The listener is called first and the open row is closed afterwards.
                    // smoothCloseMenu closes whichever row openedRow names.
                    if (menuItemClickListener != null) {
                        menuItemClickListener.onMenuItemClick(position, menu, index);
                    }
                    smoothCloseMenu();
                }
            });
            return view;
        }

        int getMenuWidth() {
            // The width from the last measure pass; it is 0 before the row is first measured, so
            // swipes before that have no effect.
            return menuLayout.getMeasuredWidth();
        }

        void swipeBy(int dx) {
            // Clamps the scroll between fully shut and fully open. With a 300 px menu, scrollX 280
            // and dx 50 give 330, which is held at 300; a dx that would go below 0 stops at 0.
            int x = Math.max(0, Math.min(getScrollX() + dx, getMenuWidth()));
            scrollTo(x, 0);
        }

        /** 松手：过半展开，否则收起；返回是否展开 */
        boolean settle() {
            // The midpoint decides. With a 300 px menu, scrollX 151 opens the row, and 150 closes
            // it.
            boolean open = getScrollX() > getMenuWidth() / 2;
            smoothTo(open ? getMenuWidth() : 0);
            return open;
        }

        void smoothClose() {
            smoothTo(0);
        }

        void closeNow() {
            // The running animation is stopped first; otherwise computeScroll would keep moving
            // the row after the jump to 0.
            scroller.forceFinished(true);
            scrollTo(0, 0);
        }

        private void smoothTo(int x) {
            scroller.forceFinished(true);
            // Animates over 200 ms from the current scrollX to the target; the frames are applied
            // in computeScroll.
            scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
            invalidate();
        }

        @Override
        public void computeScroll() {
            // Called on each frame while drawing; the row keeps asking for frames until the
            // scroller reports it has finished.
            if (scroller.computeScrollOffset()) {
                scrollTo(scroller.getCurrX(), 0);
                postInvalidate();
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The content takes the full row width and sets the height; the menu strip is then
            // given exactly that height and whatever width its buttons need.
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = content.getMeasuredHeight();
            menuLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            content.layout(0, 0, width, content.getMeasuredHeight());
            // The menu sits to the right of the visible width, so it only comes into view as
            // scrollX grows.
            menuLayout.layout(width, 0, width + menuLayout.getMeasuredWidth(), menuLayout.getMeasuredHeight());
        }
    }

    /** 把原适配器的每一行包进 SwipeRow */
    private class MenuAdapter implements ListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is kept only when the wrapped adapter hands back that row's own
            // content view. Otherwise a new row with a freshly built menu is made.
            SwipeRow row = convertView instanceof SwipeRow ? (SwipeRow) convertView : null;
            View content = adapter.getView(position, row == null ? null : row.content, parent);
            if (row == null || row.content != content) {
                SwipeMenu menu = new SwipeMenu(getContext());
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                // A view can have only one parent, so content still held by an older row is taken
                // out before being added to the new one.
                if (content.getParent() instanceof ViewGroup) {
                    ((ViewGroup) content.getParent()).removeView(content);
                }
                row = new SwipeRow(getContext(), content, menu);
            }
            // A reused row is snapped shut with no animation unless it is the open row still
            // showing the same position; if it was the open row, openedRow is cleared.
            if (row != openedRow || row.position != position) {
                row.closeNow();
                if (row == openedRow) {
                    openedRow = null;
                }
            }
            row.position = position;
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers are registered on the wrapped adapter, so data changes announced by the
            // caller's adapter reach the list.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // View types are passed straight through, so the list only hands back a convertView
            // whose content has the same type.
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
