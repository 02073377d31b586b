/*
 * Footer-only counterpart of ReferenceListView. The footer is added in init and stays hidden until
 * setPullLoadEnable(true). onTouchEvent tracks raw Y between events, and moves at the last row add
 * to the footer's bottom margin at 1/1.8 of finger travel. On release a load may start, and the
 * Scroller then animates the margin back through computeScroll. loading stays true until
 * stopLoadMore, which blocks further onLoadMore calls.
 */
package com.rensarix.maizuo.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.Scroller;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 带“上拉加载更多”底部的 ExpandableListView。上拉超过 50px 松手或点击底部触发 onLoadMore，
 * 调用方数据回来后调用 stopLoadMore。
 */
public class XExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

	/** 加载更多监听器 */
	public interface XListViewListener {
		void onLoadMore();
	}

	private static final int PULL_LOAD_MORE_DELTA = 50;
	/**
	 * Finger travel is divided by this: a 90px upward drag adds 50px of margin.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	private XListViewListener listViewListener;
	private OnScrollListener scrollListener;
	private Scroller scroller;
	private XListViewFooter footer;
	private boolean pullLoadEnabled;
	private boolean loading;
	/**
	 * Set in onScroll with the footer counted; the last row is on screen when the last visible
	 * position equals this minus 1.
	 */
	private int totalItemCount;
	/**
	 * -1 means no gesture is being tracked.
	 */
	private float lastY = -1;

	public XExpandableListView(Context context) {
		super(context);
		init(context);
	}

	public XExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		if (isInEditMode()) {
			// In the layout editor no footer or scroller is made, and onTouchEvent passes events
			// straight to the list.
			return;
		}
		scroller = new Scroller(context, new DecelerateInterpolator());
		// Uses super's setter because the override below only stores the caller's listener.
		super.setOnScrollListener(this);
		footer = new XListViewFooter(context);
		// Added at construction, before any adapter is set, and hidden until loading is turned on.
		addFooterView(footer);
		footer.hide();
	}

	public void setXListViewListener(XListViewListener listener) {
		listViewListener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnabled = enable;
		if (!enable) {
			footer.hide();
			footer.setOnClickListener(null);
		} else {
			// Turning loading on again clears an unfinished load, so it no longer blocks the next
			// one.
			loading = false;
			footer.show();
			footer.setState(XListViewFooter.STATE_NORMAL);
			footer.setOnClickListener(new OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					// Clicks share startLoadMore's loading guard with the pull release.
					startLoadMore();
				}
			});
		}
	}

	public void stopLoadMore() {
		if (loading) {
			// Acts only while loading; extra calls change nothing.
			loading = false;
			footer.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	private void startLoadMore() {
		if (loading) {
			return;
		}
		// Set before the listener runs, so any load triggered again from inside the callback is
		// ignored.
		loading = true;
		footer.setState(XListViewFooter.STATE_LOADING);
		if (listViewListener != null) {
			listViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (footer == null) {
			return super.onTouchEvent(ev);
		}
		// If the down was missed, this seeds lastY, so the first move has a delta of 0.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Acts only when the last row, footer included, is on screen. Once the margin is
			// positive, downward moves shrink it again.
			if (pullLoadEnabled && getLastVisiblePosition() == totalItemCount - 1
					&& (footer.getBottomMargin() > 0 || deltaY < 0)) {
				// An upward drag has a negative deltaY, so the margin grows: 36px up adds 20px.
				int height = footer.getBottomMargin() + (int) (-deltaY / OFFSET_RADIO);
				if (!loading) {
					// While loading, the footer state is left alone so the loading display stays.
					footer.setState(height > PULL_LOAD_MORE_DELTA ? XListViewFooter.STATE_READY : XListViewFooter.STATE_NORMAL);
				}
				footer.setBottomMargin(height);
			}
			break;
		default:
			// Up, cancel and any other action end the gesture.
			lastY = -1;
			if (getLastVisiblePosition() == totalItemCount - 1) {
				// A release past 50px starts a load. The margin springs back in either case.
				if (pullLoadEnabled && footer.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				int bottomMargin = footer.getBottomMargin();
				if (bottomMargin > 0) {
					// Animates the margin from its current value to 0 over 400ms.
					scroller.startScroll(0, bottomMargin, 0, -bottomMargin, 400);
					invalidate();
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (scroller != null && scroller.computeScrollOffset()) {
			// Each frame sets the margin, and postInvalidate keeps frames coming until the
			// Scroller finishes.
			footer.setBottomMargin(scroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Only stores the listener. Passing it to super would drop this class's own onScroll.
		scrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The total is recorded before forwarding, so release checks see the latest count.
		this.totalItemCount = totalItemCount;
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
