/*
 * A ScrollView that forwards every scroll change to an optional listener and then checks the
 * edges. A position within 5 px of the first child's bottom reports bottom-reached; otherwise
 * scrollY 0 reports top-reached. Both callbacks repeat on every scroll change while the view stays
 * at that edge.
 */
package com.rensarix.maizuo.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class MovieDetailScrollView extends ScrollView {
	
	private OnScrollChangedListener scrollChangedListener;
	
	private OnBorderListener borderListener;
	
	private View childView;
	
	public MovieDetailScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		if (isInEditMode()) {
			return;
		}
	}

	public MovieDetailScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		if (isInEditMode()) {
			return;
		}
	}

	public MovieDetailScrollView(Context context) {
		super(context);
		
		if (isInEditMode()) {
			return;
		}
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		
		if (this.scrollChangedListener != null) {
			this.scrollChangedListener.onScrollChanged(l, t, oldl, oldt);
		}
		
		// Runs after the listener, so it sees the position already reported.
		this.checkBorder();
	}
	
	/**
	 * 设置 Scroll 边缘监听器
	 * @param listener
	 */
	public void setOnBorderListener(OnBorderListener listener) {
		this.borderListener = listener;
		
		// The first child is cached only here, so if this is called before a child exists,
		// bottom-reached is never reported.
		if (listener != null && this.childView == null) {
			this.childView = this.getChildAt(0);
		}
	}
	
	private void checkBorder() {
		// Child 2000 tall, view 800 tall, scrollY 1196: 1196 + 800 + 5 = 2001, which exceeds 2000,
		// so bottom is reported.
		if (childView != null && childView.getMeasuredHeight() < this.getScrollY() + this.getHeight() + 5) {
			if (this.borderListener != null) {
				this.borderListener.onBottomReached();
			}
		} else if (this.getScrollY() == 0 && this.borderListener != null) {
			this.borderListener.onTopReached();
		}
	}
	
	public interface OnBorderListener {
		public void onTopReached();
		public void onBottomReached();
	}
	
	public void setOnScrollChangedListener(OnScrollChangedListener listener) {
		this.scrollChangedListener = listener;
	}
	
	public interface OnScrollChangedListener {
		void onScrollChanged(int l, int t, int oldl, int oldt);
	}
}
