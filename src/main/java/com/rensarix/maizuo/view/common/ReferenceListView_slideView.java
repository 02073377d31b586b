/*
 * Sees each touch before ReferenceListView does. ACTION_DOWN records the start point and the row's
 * SlideView. Every event of that gesture is then given to that view's handleTouch, and after that
 * the list still receives it. The horizontal flag, once set, lasts until the next down.
 */
package com.rensarix.maizuo.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.rensarix.maizuo.main.R;
import com.rensarix.maizuo.view.custom.SlideView;

/**
 * 条目可横向滑开的 ReferenceListView：按下时找到手指下条目里的 SlideView（id ll_item_slide），
 * 之后的触摸事件都交给它；横向滑动时列表不再收到抬起，条目不会被点击。
 */
public class ReferenceListView_slideView extends ReferenceListView {

	/** 刷新、加载更多监听器 */
	public interface ListRefreshListener extends LoadListener {
	}

	private SlideView touchedSlideView;
	private float downX;
	private float downY;
	private boolean horizontal;
	/**
	 * Platform distance a finger must travel before a move counts as a drag. It is set in both
	 * constructors because the field is final.
	 */
	private final int touchSlop;

	public ReferenceListView_slideView(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public ReferenceListView_slideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			horizontal = false;
			int position = pointToPosition((int) downX, (int) downY);
			// pointToPosition gives a list position with headers counted. Subtracting the first
			// visible position turns it into a child index: position 7 with first visible 5 is
			// child 2.
			View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			View slide = child == null ? null : child.findViewById(R.id.ll_item_slide);
			// Rows without a SlideView under that id leave this null, so the gesture goes to the
			// list alone.
			touchedSlideView = slide instanceof SlideView ? (SlideView) slide : null;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
			float dy = Math.abs(ev.getY() - downY);
			// Horizontal needs more than touchSlop sideways and at least twice the vertical
			// travel. With a slop below 30, dx 30 and dy 14 qualifies, but dx 30 and dy 16 does
			// not.
			if (!horizontal && touchedSlideView != null && dx > touchSlop && dx >= dy * 2) {
				horizontal = true;
			}
			break;
		default:
			break;
		}
		if (touchedSlideView != null) {
			// Runs for every action, the down included, before the list sees the event.
			touchedSlideView.handleTouch(ev);
		}
		if (horizontal && ev.getAction() == MotionEvent.ACTION_UP) {
			// 横向滑动结束，不让列表把这次抬起当成点击
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			// The cancel copy goes through the same default branch of
			// ReferenceListView.onTouchEvent as a release would.
			boolean handled = super.dispatchTouchEvent(cancel);
			// The copy made by obtain is recycled here; the original event is left to its sender.
			cancel.recycle();
			return handled;
		}
		return super.dispatchTouchEvent(ev);
	}
}
