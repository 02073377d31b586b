/*
 * Pager that lays its children side by side, each one view width wide, and animates horizontal
 * scrolling between them. Every touch goes first to a GestureDetector whose listener is given this
 * view. On ACTION_UP, unless userScrolled is set, the view snaps to the nearest page through
 * scrollToScreen2. That method starts the Scroller, and computeScroll then steps it frame by
 * frame.
 */
package com.rensarix.maizuo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

public class MoveDetailViewGroup extends ViewGroup {

	private GestureDetector gestureDetector;

	/**
	 * Package-visible so same-package code can set it; it is cleared on every ACTION_UP whether or
	 * not a snap happened.
	 */
	boolean userScrolled;

	int currentPage;

	private Scroller scroller;

	public MoveDetailViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public MoveDetailViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(new GestureListener(this, context));//手势监听器
	}

	/**
	 * Duration is two milliseconds per pixel, so a 180 px move takes 360 ms. currentPage is
	 * updated at once, before the animation finishes.
	 */
	public final void scrollToScreen2(int page) {
		int distance;
		// Focus is dropped only when it sits on the page being left, not when it is elsewhere or
		// the page does not change.
		if (this.getFocusedChild() != null //得到焦点的 一个子控件
				&& page != currentPage //目标页不是当前页
				&& this.getFocusedChild() == this.getChildAt(this.currentPage)) { //焦点在当前页的子控件上
			this.getFocusedChild().clearFocus();    //将焦点清除
		}

		distance = getWidth() * page - getScrollX();//滑动距离 = 目标页 * 宽度 - 当前值
		Log.d("MoveDetailViewGroup","startScroll("+this.getScrollX()+",0,"+distance+",0,"+Math.abs(distance) * 2+")" );

		scroller.startScroll(this.getScrollX(), 0, distance, 0, Math.abs(distance) * 2);
		invalidate();//调用 computeScroll();
		currentPage = page;//设置当前页
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			// 滚动尚未结束时返回true，结束时返回 false
			// scrollTo, scrollBy方法会自动更改 mScrollX 和 mScrollY 的值
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();//使之再次更新
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// 完成对ChildView的布局和设定它们的位置

		for (int i = 0; i < this.getChildCount(); i++) {
			View view = this.getChildAt(i);//每个孩子
			view.setVisibility(View.VISIBLE);//显示所有的孩子
			// Each child gets this view's own size and is placed at i times the width, so page i
			// shows when scrollX equals i times the width.
			view.measure(r - l, b - t); //让所有孩子跟它一样大
			view.layout(getWidth() * i + 0, 0, getWidth() * i + getWidth(), getHeight());		//布局
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP: // 手指离开
			// Rounds to the nearest page: with width 480 and scrollX 300, (300 + 240) / 480 gives
			// page 1.
			if (!this.userScrolled) {
				Log.d("MoveDetailViewGroup","snapToDestination->scrollToScreen("+(this.getScrollX() + getWidth() / 2) / getWidth()+")" );

				scrollToScreen2((this.getScrollX() + getWidth() / 2) /
						getWidth());
			}
			this.userScrolled = false;
			break;
		}
		return true;
	}

}
