/*
 * A ListView meant to sit inside a ScrollView and decide, gesture by gesture, whether it or the
 * ScrollView scrolls. Touch handling compares the screen position of the content view with
 * statusBarHeight plus topHeight, and the list's own scroll offset with its ends, then calls
 * requestDisallowInterceptTouchEvent on the ScrollView. That only happens after
 * setParentScrollView and setView have been called; until then touches go straight to the
 * ListView. The list also registers itself as its own scroll listener to report reaching the
 * bottom, and the ScrollView's touch listener reports when that ScrollView is dragged and when its
 * fling settles.
 */
package com.rensarix.maizuo.view.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.rensarix.maizuo.main.R;

public class InnerListView extends ListView implements AbsListView.OnScrollListener {
	
	private boolean pressed = false;
	/**
	 * Kept only through getmOffset and setmOffset; no scrolling logic here reads it.
	 */
	private int offset = 0;
	/**
	 * Y of the current gesture's ACTION_DOWN, set in onInterceptTouchEvent and used to tell a
	 * tap-sized movement from a drag.
	 */
	private int downY = 0;
	private LinearLayout contentView;
	private int statusBarHeight;
	private int topHeight;
	private boolean parentScrollAble;
	private OnViewScrollListener onViewScrollListener;
	/**
	 * Y of the last move the list kept for itself; compared with each new move to get the drag
	 * direction.
	 */
	private int lastTouchY;
	ScrollView parentScrollView;
	private Context context;
	private View footView;
	private OnScrollFootListener scrollFootListener;
	private OnBottomReachedListener onBottomReachedListener;
	private boolean scrolledDown = false;
	private int lastFirstVisibleItem = 0;

	public InnerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		if (isInEditMode()) {
			// In the layout editor the scroll listener is never installed, so bottom-reached
			// callbacks cannot fire there.
			return;
		}
		
		this.context = context;
		this.initScrollListener();
	}
	
	public ScrollView getParentScrollView() {
		return parentScrollView;
	}
	
	public void setParentScrollView(ScrollView scrollView) {
		parentScrollView = scrollView;

		// Replaces any touch listener already on that ScrollView.
		parentScrollView.setOnTouchListener(new OnTouchListener() {
			private int lastScrollY = 0;
			private int scrollCheckMessage = -9983761;
			// polls the scroll position until it stops changing
			Handler touchHandler = new Handler(){
				 public void handleMessage(Message msg) {
					 super.handleMessage(msg);
					View whichView = (View)msg.obj;
					if (msg.what == scrollCheckMessage){ 
						 // Two polls seeing the same scrollY mean a fling has ended. Otherwise the
						 // position is polled again after 50 ms, longer than a frame, so a fling
						 // still running has moved between two polls.
						 if (lastScrollY == whichView.getScrollY()){
							 if (onViewScrollListener != null){
								 onViewScrollListener.onScrollStopped();
							 }
						 }else{
								touchHandler.sendMessageDelayed(touchHandler.obtainMessage(scrollCheckMessage, whichView),
										   50);
								lastScrollY = whichView.getScrollY();
							}
					}
				 };
			}; 

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					// Starts the stop check shortly after the finger lifts; lastScrollY starts at
					// 0, so the first poll finishes at once only if the view sits at scrollY 0.
					touchHandler.sendMessageDelayed(touchHandler.obtainMessage(scrollCheckMessage, v),
							   5);
					break;
				case MotionEvent.ACTION_MOVE:
					if (onViewScrollListener != null){
						onViewScrollListener.onScrolling();
					}
					break;
				default:
					break;
				}
				// Returning false lets the ScrollView still handle each event itself; the listener
				// only watches.
				return false;
			}
		});
	}
	
	public void setOnViewScroll(OnViewScrollListener onViewScrollListener) {
		this.onViewScrollListener = onViewScrollListener;
	}
	
	public LinearLayout getView() {
		return contentView;
	}

	public void setView(LinearLayout contentView) {
		this.contentView = contentView;
	}
	
	public int getStatusBarHeight() {
		return statusBarHeight;
	}
	
	public void setStatusBarHeight(int statusBarHeight) {
		this.statusBarHeight = statusBarHeight;
	}
	
	public int getTopHeight() {
		return topHeight;
	}

	public void setTopHeight(int topHeight) {
		this.topHeight = topHeight;
	}

	public void setOnBottomReachedListener(OnBottomReachedListener onBottomReachedListener) {
		this.onBottomReachedListener = onBottomReachedListener;
	}
	
	public int getmOffset() {
		return offset;
	}
	
	public void setmOffset(int offset) {
		this.offset = offset;
	}
	
	/**
	 * Called from the constructor, so a later setOnScrollListener call from outside would silently
	 * stop the bottom-reached detection in onScroll.
	 */
	public void initScrollListener() {
        this.setOnScrollListener(this);
    }
	
	public void setOnScollFootListener(OnScrollFootListener onScrollFootListener) {
		this.scrollFootListener = onScrollFootListener;
    }
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (parentScrollView == null) {
			return super.onInterceptTouchEvent(ev);
		}
		
		if(ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastTouchY = (int)ev.getY();
			downY = (int)ev.getY();
			// Each new gesture starts with the list owning the touch, which means the ScrollView
			// is told not to intercept.
			setParentScrollAble(true);
			return super.onInterceptTouchEvent(ev);
		}
		if(ev.getAction() == MotionEvent.ACTION_UP) {
		}
		if(ev.getAction() == MotionEvent.ACTION_MOVE) {
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		boolean result = false;
		
		// Without both a parent and a content view, none of the hand-off logic runs.
		if (parentScrollView == null || contentView == null) {
			return super.onTouchEvent(ev);
		}
		int[] location = new int[2];
		contentView.getLocationOnScreen(location);
		containerScreenY = location[1];
		// Within 10 px of the down point the list keeps the gesture, so taps and tiny jitters
		// never pass to the parent.
		if(Math.abs((int)ev.getY() - downY) < 10){
			setParentScrollAble(true);
			result = handleScrollTouch(ev);
		}else{
			// With a 50 px status bar and 100 px top, the content view must sit between 141 and
			// 159 on screen; anywhere else the ScrollView may intercept and the list returns
			// false.
			if(Math.abs(containerScreenY - (statusBarHeight + topHeight)) >= 10) {
				setParentScrollAble(false);
			}else{
				result = handleScrollTouch(ev);
			}
		}
		return result;
	}
	
	private int containerScreenY;
	
	/**
	 * Passes the gesture to the parent once the list cannot scroll further in the drag direction,
	 * and otherwise lets ListView scroll it.
	 */
	private boolean handleScrollTouch(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pressed = true;
			break;
		case MotionEvent.ACTION_MOVE:
			int newTouchY = (int)ev.getY();
			if(lastTouchY < newTouchY) {
				// Finger moving down while the list is already at its top: the ScrollView takes
				// over and lastTouchY is left as it was.
				if(computeVerticalScrollOffset() <= 0) {
					setParentScrollAble(false);
					return false;
				}
				setParentScrollAble(true);
			}else if(lastTouchY > newTouchY) {
				// Finger moving up with the last pixel already shown, when offset plus extent
				// equals range: the ScrollView takes over.
				if((this.computeVerticalScrollOffset() + this.computeVerticalScrollExtent()) == this.computeVerticalScrollRange()) {
					setParentScrollAble(false);
					return false;
				}
				setParentScrollAble(true);
			}
			lastTouchY = newTouchY;
			break;
		}
		return super.onTouchEvent(ev);
	}
	
	/**
	 * True blocks the ScrollView from intercepting so this list keeps the touch; false lets the
	 * ScrollView take it.
	 */
	private void setParentScrollAble(boolean flag) {
		parentScrollAble = flag;
		if (parentScrollView != null) {
			parentScrollView.requestDisallowInterceptTouchEvent(flag);
		}
	}
	
	public View getFootView() {
		// Inflated once with no parent and reused; every call hides it again, so callers must make
		// it visible themselves.
		if(footView == null) {
			footView = LayoutInflater.from(context).inflate(R.layout.include_list_footer, null);
		}
		footView.setVisibility(View.GONE);
		return footView;
	}
	
	public interface OnScrollFootListener {
    }

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Scrolling counts as downward only when the first visible index grew since the last
		// callback; an unchanged index resets it, so repeated callbacks at the bottom do not fire
		// again.
		if (lastFirstVisibleItem < firstVisibleItem) {
	        scrolledDown = true;
	    } else if (lastFirstVisibleItem > firstVisibleItem) {
	        scrolledDown = false;
	    } else if (lastFirstVisibleItem == firstVisibleItem) {
	        scrolledDown = false;
	    }
	    lastFirstVisibleItem = firstVisibleItem;

	    // 20 items, first visible 15 and 5 visible gives 20 == 20; with the previous first at 14
	    // the listener fires once.
	    if ((totalItemCount == (firstVisibleItem + visibleItemCount)) && scrolledDown) {
	        if(onBottomReachedListener != null) {
	        	onBottomReachedListener.onReached();
	        }
	    }
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	public interface OnViewScrollListener {
		void onScrolling();
		void onScrollStopped();
	}
	
	public interface OnBottomReachedListener {
		void onReached();
	}
}
