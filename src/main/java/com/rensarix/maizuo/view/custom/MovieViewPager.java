/*
 * Wraps a ViewPager so swiping between pages can be switched off. While scrollable is false,
 * touches are neither intercepted nor consumed, so child views still receive them and only code
 * can change the page.
 */
package com.rensarix.maizuo.view.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MovieViewPager extends ViewPager {
	/**
	 * Starts false, so swiping stays off until setScrollable(true) is called.
	 */
	private boolean scrollable;
	public MovieViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MovieViewPager(Context context) {
		super(context);
	}
	
	public void setScrollable(boolean scrollable){
		this.scrollable=scrollable;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 不可滑动时不拦截事件，禁止ViewPager左右滑动切换界面
		return scrollable?super.onInterceptTouchEvent(ev):false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 不可滑动时不处理拖动事件
		return scrollable?super.onTouchEvent(ev):false;
	}
}
