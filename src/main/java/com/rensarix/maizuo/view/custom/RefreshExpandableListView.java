/*
 * Adds pull-to-refresh to an ExpandableListView through a header view placed as its first row.
 * dispatchTouchEvent sees each gesture before normal list handling. Finger moves at the top of the
 * list grow the header, and lifting the finger decides whether a refresh starts. The refresh
 * threshold is the refresh image's height, read after layout. resetHeader animates the header
 * height with the Scroller, and computeScroll applies each animation step through
 * setVisiableHeight.
 */
package com.rensarix.maizuo.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Scroller;

import com.rensarix.maizuo.main.R;
import com.rensarix.maizuo.view.common.NewListViewHeader;

public class RefreshExpandableListView extends ExpandableListView {
	 
	 // 用于加载更多动作的底部组件
	 private View footView;
	 // 下拉刷新的头部组件
	 private NewListViewHeader header;
	 // 正在刷新的下拉组件图片
	 private ImageView refreshImage;
	 // 刷新图片的高度，作为触发刷新的下拉距离
	 private int headerHeight;
	 // 正在刷新状态
	 private boolean refreshing = false;
	 // 上一次手指滑动下拉时的Y坐标
	 private float lastDeltaY = -1;
	 // 下拉动作的指示符
	 private int scrollMode;
	 // 下拉刷新的回调函数
	 private RefreshListener refreshListener;
	 // 下拉刷新平滑动作
	 private Scroller scroller;
	 // 下拉刷新使能标志
	 private boolean refreshEnabled = true;
	 /**
	  * Raw screen Y of the previous event in the gesture, used to get the per-event finger delta.
	  */
	 private int lastTouchY;

	 public RefreshExpandableListView(Context context) {
	  super(context);
	  initView(context);
	 }
	 
	 public RefreshExpandableListView(Context context, AttributeSet attrs) {
	  super(context, attrs);
	  initView(context);
	 }
	 
	 public RefreshExpandableListView(Context context, AttributeSet attrs, int defStyle) {
	  super(context, attrs, defStyle);
	  initView(context);
	 }

	 private void initView(Context context) {
	  if (!isInEditMode()) {
	   // 初始化一个平滑动作Scroller
	   scroller = new Scroller(context,new DecelerateInterpolator());
	   // 初始化下拉刷新的组件
	   header = new NewListViewHeader(context);
	   // 保存下拉组件中的刷新图片
	   refreshImage = (ImageView) header.findViewById(R.id.img_refresh);

	   // 将下拉组件添加到ListView的头部
	   addHeaderView(header);

	    // Until this layout callback runs, headerHeight stays 0; the height is read here because
	    // the image has no height before layout.
	    header.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// 所有动作结束后才获取图片的高度，才会是一个合理的正确的值
						headerHeight = refreshImage.getHeight();
						getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
	    });

	  }
	 }

	 @Override
	 public boolean dispatchTouchEvent(MotionEvent ev) {
		    switch (ev.getAction()) {
		    case MotionEvent.ACTION_DOWN:
		    	lastTouchY = (int) ev.getRawY(); 
		        break;
		    case MotionEvent.ACTION_UP:
		        lastDeltaY = -1; // 重置
		        // Only acts when the header row is the first visible position; a release farther
		        // down the list leaves the header and its state alone.
		        if (getFirstVisiblePosition() == 0) {
		            // invoke refresh
		            if (refreshEnabled && header.getVisiableHeight() > headerHeight) {
		                // Releasing past the threshold starts a refresh: state 2 is shown and the
		                // listener is called before the header is settled by resetHeader.
		                refreshing = true;
		                header.setState(2); // 刷新中
		                if (refreshListener != null) {
		                    refreshListener.onRefresh();
		                }
		            }
		            resetHeader();
		        }
		        break;
		    case MotionEvent.ACTION_MOVE:
		    	int rawY = (int) ev.getRawY();
		    	int dy = rawY-lastTouchY;
		    	lastTouchY = rawY;
		        // Pulls only when the header row comes first, the first child's top is not above
		        // the list edge, and either the header is already showing or the finger moves
		        // down. An upward move with a hidden header scrolls the list normally.
		        if (refreshEnabled && getFirstVisiblePosition() == 0 && getChildAt(0)!=null 
		        		&& getChildAt(0).getTop()>=0 && (header.getVisiableHeight() > 0 || dy > 0)) {
		        	// Halving damps the pull: a 40 px finger move grows the header by 20 px, and a
		        	// negative delta shrinks it.
		        	moveHeader(dy/2.0f);
		        }
		        break;

		    default:
		        break;
		    }

		    return super.dispatchTouchEvent(ev);
		}

	 /**
	  * Picks the resting height: headerHeight while refreshing, otherwise 0. With headerHeight 100
	  * and a refreshing header at 150, the Scroller runs from 150 by -50 over 400 ms; a refreshing
	  * header at or below 100 is left as it is.
	  */
	 private void resetHeader() {
		  int height = header.getVisiableHeight();
		  if (height == 0) // not visible.
		   return;
		  // refreshing and header isn't shown fully. do nothing.
		  if (refreshing && height <= headerHeight)
		   return;
		  int finalHeight = 0; // default: scroll back to dismiss header.
		  // is refreshing, just scroll back to show all the header.
		  if (refreshing && height > headerHeight) {
		   finalHeight = headerHeight;
		  }
		  scrollMode = 0;
		  scroller.startScroll(0, height, 0, finalHeight - height, 400);
		  // trigger computeScroll
		  invalidate();
		 }


	 public void setRefreshEnabled(boolean endable) {
	  refreshEnabled = endable;
	 }

	 private void moveHeader(float deltaY){
			 header.setVisiableHeight((int) deltaY + header.getVisiableHeight());
			 if (refreshEnabled && !refreshing) { // 未处于刷新状态，更新箭头
			  if (header.getVisiableHeight() > headerHeight) {
			   header.setState(1); // 松开即可刷新
			  } else {
			   header.setState(0); // 普通状态
			  }
			 }
			 setSelection(0); // scroll to top each time
	 }

	 @Override 
	 public void computeScroll() {
	 // The Scroller is null in edit mode, so layout previews skip the animation.
	 if (scroller != null && scroller.computeScrollOffset()) {
	  if (scrollMode == 0) {
	   header.setVisiableHeight(scroller.getCurrY());
	  }
	  postInvalidate();
	 }
	 super.computeScroll();
	 }

	 /**
	 * 设置脚视图的显现状态
	 */
	 public void setFootVisibility(int visibility) {
		 if (footView != null) {
			 footView.setVisibility(visibility);
		 }
	 }

	 /**
	 * 下来刷新的回调函数
	 */
	 public interface RefreshListener {
	  public void onRefresh();
	 }

	 public void setRefreshListener(RefreshListener refreshListener_) {
	  refreshListener = refreshListener_;
	 }
	}
