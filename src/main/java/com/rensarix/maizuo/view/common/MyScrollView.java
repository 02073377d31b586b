/*
 * ScrollView that, once it has a child, scrolls the content itself by the finger's vertical travel
 * on each ACTION_MOVE and hands every other action to ScrollView.
 */
package com.rensarix.maizuo.view.common;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
	private View childView;
	private Rect bounds = new Rect();
	private float lastY ;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		if(getChildCount() > 0){
			childView = getChildAt(0);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean flag = false;
		
		if(childView == null){
			flag = super.onTouchEvent(ev);
		}else{
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Returning here skips ScrollView's own handling of moves. lastY advances on each
				// move, so every step scrolls only the new travel since the last event.
				float y = ev.getY();
				this.scrollBy(0, (int)(lastY - y));
				lastY = y;
				return true;
				default:
					break;
			}
			flag = super.onTouchEvent(ev);
		}
		return flag;
	}
}
