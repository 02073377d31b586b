/*
 * All pulling is driven from onTouchEvent. Moves at the top add to the header's visible height,
 * and moves at the last row add to the footer's bottom margin, each at 1/1.8 of finger travel. On
 * release, one Scroller animates whichever part was pulled back, and computeScroll applies each
 * frame. The list registers itself as its own scroll listener to track totalItemCount, and
 * forwards scroll events to the caller's listener.
 */
package com.rensarix.maizuo.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.maizuo.main.R;

/**
 * 下拉刷新、上拉加载更多的列表。头部是 XListViewHeader，底部是 XListViewFooter；
 * 下拉超过头部高度松手触发 onRefresh，上拉超过 50px 松手或点击底部触发 onLoadMore。
 * 调用方在数据回来后调用 stopRefresh / stopLoadMore 复位。
 */
public class ReferenceListView extends ListView implements AbsListView.OnScrollListener {

	/** 刷新、加载更多监听器 */
	public interface LoadListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Both parts share one Scroller, so this tells computeScroll whether to move the header or the
	 * footer.
	 */
	private static final int SCROLLBACK_HEADER = 0;
	private static final int SCROLLBACK_FOOTER = 1;
	private static final int SCROLL_DURATION = 400;
	/** 上拉超过这个距离松手即加载更多 */
	private static final int PULL_LOAD_MORE_DELTA = 50;
	/**
	 * Finger travel is divided by this: a 90px drag opens the header by 50px.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * -1 means no gesture is being tracked; the next event then measures from its own position.
	 */
	private float lastY = -1;
	private Scroller scroller;
	private int scrollBack;
	private OnScrollListener scrollListener;
	private LoadListener loadListener;

	private XListViewHeader header;
	private View headerContent;
	/**
	 * Zero until layout reports the header content's height. Until then, any visible height counts
	 * as past the refresh threshold.
	 */
	private int headerHeight;
	private boolean pullRefreshEnabled = true;
	private boolean refreshing = false;

	private XListViewFooter footer;
	private boolean pullLoadEnabled;
	private boolean loading;
	/**
	 * Makes sure the footer is added only once, even if setAdapter is called again.
	 */
	private boolean footerAdded = false;

	/**
	 * Copied in onScroll, with header and footer included. Compared with getLastVisiblePosition to
	 * tell when the last row is on screen.
	 */
	private int totalItemCount;

	/** setHintText 设置的头部提示，空时用默认 */
	private String refreshHint;
	/**
	 * Shown once the pull passes headerHeight; null or empty is passed to the header as null.
	 */
	private String readyHint;

	public ReferenceListView(Context context) {
		super(context);
		init(context);
	}

	public ReferenceListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ReferenceListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// In the layout editor no header, footer or scroller is made, and onTouchEvent then passes
		// events straight to ListView.
		if (isInEditMode()) {
			return;
		}
		scroller = new Scroller(context, new DecelerateInterpolator());
		// Uses super's setter because this class's own setOnScrollListener only stores the
		// caller's listener.
		super.setOnScrollListener(this);

		header = new XListViewHeader(context, null);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		addHeaderView(header);

		footer = new XListViewFooter(context);

		// 头部内容的高度要等布局后才能取到
		header.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (headerContent != null && headerContent.getHeight() > 0) {
					headerHeight = headerContent.getHeight();
					// Global layout can fire many times; the listener removes itself once a
					// positive height is read.
					header.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只加一次，并且加在调用方的 footer 之前
		if (!footerAdded && footer != null) {
			footerAdded = true;
			addFooterView(footer);
		}
		// The footer is added before super.setAdapter, so the adapter is wrapped with the footer
		// already in place.
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnabled = enable;
		if (headerContent != null) {
			// INVISIBLE, not GONE, keeps the header content's space and its measured height.
			headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnabled = enable;
		if (footer == null) {
			return;
		}
		if (!pullLoadEnabled) {
			footer.hide();
			footer.setOnClickListener(null);
		} else {
			// Turning loading on again clears a load left unfinished, so it no longer blocks the
			// next one.
			loading = false;
			footer.show();
			footer.setState(XListViewFooter.STATE_NORMAL);
			// 上拉和点击都会加载更多
			footer.setOnClickListener(new OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					// Uses the same path as a pull release, so the loading flag also blocks a
					// click during a load already running.
					startLoadMore();
				}
			});
		}
	}

	/**
	 * 设置提示文字，空串保留默认
	 *
	 * @param refreshHint  下拉时头部的提示
	 * @param readyHint    松开即刷新时头部的提示
	 * @param loadMoreHint 底部的提示
	 */
	public void setHintText(String refreshHint, String readyHint, String loadMoreHint) {
		// These are read by hintFor at each header state change; the footer hint is set at once.
		this.refreshHint = refreshHint;
		this.readyHint = readyHint;
		if (footer != null) {
			footer.setHintText(loadMoreHint);
		}
	}

	/** 刷新完成，收起头部 */
	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			// The flag is cleared first, so resetHeaderHeight animates the header to 0 instead of
			// holding it at headerHeight.
			resetHeaderHeight();
		}
	}

	/** 加载更多完成，复位底部 */
	public void stopLoadMore() {
		if (loading) {
			loading = false;
			footer.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	public void setXListViewListener(LoadListener listener) {
		loadListener = listener;
	}

	/**
	 * Same effect as setXListViewListener: both set one listener, and the later call wins.
	 */
	public void setmListViewListener(LoadListener listener) {
		loadListener = listener;
	}

	private String hintFor(int state) {
		// State 1 is ready to release and 0 is still pulling. Any other state, or an empty hint,
		// gives null.
		String hint = state == 1 ? readyHint : state == 0 ? refreshHint : null;
		return hint == null || hint.length() == 0 ? null : hint;
	}

	private void updateHeaderHeight(float delta) {
		// Adds delta to the current height, so moves add up; a negative delta shrinks the header.
		header.setVisiableHeight((int) delta + header.getVisiableHeight());
		if (pullRefreshEnabled && !refreshing) {
			// Crossing headerHeight flips the state: with headerHeight 120, a visible height of
			// 121 is state 1.
			int state = header.getVisiableHeight() > headerHeight ? 1 : 0;
			header.updateState(state, hintFor(state), false);
		}
		// Keeps the list at its first row while the header grows.
		setSelection(0);
	}

	private void resetHeaderHeight() {
		int height = header.getVisiableHeight();
		if (height == 0) {
			return;
		}
		// 刷新中且头部没有完全露出时不动
		if (refreshing && height <= headerHeight) {
			return;
		}
		// During a refresh the header settles at full height; otherwise it closes to 0. Example:
		// refreshing at 200 with headerHeight 120 animates by -80.
		int finalHeight = 0;
		if (refreshing && height > headerHeight) {
			finalHeight = headerHeight;
		}
		scrollBack = SCROLLBACK_HEADER;
		// Animates y from the current height to finalHeight over 400ms. computeScroll copies each
		// value into the header.
		scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		// Callers pass the negated finger delta, so an upward drag adds margin: 180px up adds
		// 100px.
		int height = footer.getBottomMargin() + (int) delta;
		if (pullLoadEnabled && !loading) {
			// Past 50px the footer shows ready. While loading, its state is left alone.
			footer.setState(height > PULL_LOAD_MORE_DELTA ? XListViewFooter.STATE_READY : XListViewFooter.STATE_NORMAL);
		}
		footer.setBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = footer.getBottomMargin();
		if (bottomMargin > 0) {
			scrollBack = SCROLLBACK_FOOTER;
			// Springs the footer back to 0 whether or not a load has just started.
			scroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void startLoadMore() {
		if (loading) {
			return;
		}
		loading = true;
		footer.setState(XListViewFooter.STATE_LOADING);
		if (loadListener != null) {
			loadListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (header == null) {
			return super.onTouchEvent(ev);
		}
		// If the down was missed, the first event seeds lastY, so the first move has a delta of 0.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The header comes first. Once it is open, upward moves also go to it and shrink it,
			// and the footer is not touched in the same move.
			if (pullRefreshEnabled && getFirstVisiblePosition() == 0
					&& (header.getVisiableHeight() > 0 || deltaY > 0)) {
				// 顶部下拉：头部按手指移动的 1/1.8 露出
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (pullLoadEnabled && getLastVisiblePosition() == totalItemCount - 1
					&& (footer.getBottomMargin() > 0 || deltaY < 0)) {
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		// Up, cancel and any other action end the gesture.
		default:
			lastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// A release past headerHeight starts one refresh. refreshing stays true until
				// stopRefresh, so later releases do not call onRefresh again.
				if (pullRefreshEnabled && header.getVisiableHeight() > headerHeight && !refreshing) {
					refreshing = true;
					header.updateState(2, null, false);
					if (loadListener != null) {
						loadListener.onRefresh();
					}
				}
				// While refreshing, this holds or settles the header at headerHeight; otherwise it
				// closes it.
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == totalItemCount - 1) {
				// A release past 50px starts a load; a shorter pull just springs back.
				if (pullLoadEnabled && footer.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// Every event still goes to ListView, so normal scrolling and clicks keep working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (scroller != null && scroller.computeScrollOffset()) {
			if (scrollBack == SCROLLBACK_HEADER) {
				header.setVisiableHeight(scroller.getCurrY());
			} else {
				footer.setBottomMargin(scroller.getCurrY());
			}
			// postInvalidate keeps computeScroll running until the Scroller finishes.
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Only stores the listener. Passing it to super would replace this class, which needs
		// onScroll to track totalItemCount.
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
		this.totalItemCount = totalItemCount;
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
