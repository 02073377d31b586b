/*
 * Gesture callbacks for MoveDetailViewGroup. Drags scroll the group sideways, limited to its
 * pages. A fast, mostly horizontal fling jumps one page through scrollToScreen2. The class reads
 * the group's currentPage and sets its userScrolled flag directly, before asking for the page
 * change.
 */
package com.rensarix.maizuo.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * MoveDetailViewGroup 的手势：拖动时跟手横移，快速甩动时翻到相邻一页（并告诉它不必再吸附）
 */
class GestureListener extends GestureDetector.SimpleOnGestureListener {

	private final MoveDetailViewGroup viewGroup;
	private final int minFlingVelocity;

	GestureListener(MoveDetailViewGroup viewGroup, Context context) {
		this.viewGroup = viewGroup;
		// Platform minimum fling speed, in pixels per second; slower flings return false here.
		this.minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// GestureDetector delivers later scroll and fling callbacks only if the down is claimed.
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// 横移限制在第一页到最后一页之间
		int maxScroll = Math.max(0, (viewGroup.getChildCount() - 1) * viewGroup.getWidth());
		// distanceX is positive when the finger moves left, so adding it scrolls forward. Example:
		// three pages 1080 wide give maxScroll 2160, and scrollX 2100 plus 100 stops at 2160.
		int target = Math.max(0, Math.min(viewGroup.getScrollX() + (int) distanceX, maxScroll));
		viewGroup.scrollTo(target, 0);
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (Math.abs(velocityX) < minFlingVelocity || Math.abs(velocityX) < Math.abs(velocityY)) {
			return false;
		}
		// Negative velocity is a leftward swipe and goes to the next page. The clamp keeps page 0
		// swiped right at 0, and the last page swiped left at the last page.
		int page = viewGroup.currentPage + (velocityX < 0 ? 1 : -1);
		page = Math.max(0, Math.min(page, viewGroup.getChildCount() - 1));
		viewGroup.userScrolled = true;
		viewGroup.scrollToScreen2(page);
		return true;
	}
}
