/*
 * List with a pull-down refresh header and a tappable load-more footer. A negative top margin
 * keeps the header hidden. dispatchTouchEvent turns a downward drag at the top of the list into a
 * larger margin, and updateHeaderMargin flips the arrow and hint as the margin crosses zero. On
 * finger-up, release either scrolls the header to margin 0 and calls the refresh listener, or
 * scrolls it back out of sight. computeScroll copies each Scroller position into the margin.
 */
package com.rensarix.maizuo.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.maizuo.main.R;

public class PullDownrefreshListView extends ListView {

	/** 刷新数据接口 */
	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;
	/** 头部view */
	private View headerView;
	private View footerView;
	private TextView hintText;
	private ProgressBar progressBar;
	/** 头部view内容 */
	private RelativeLayout headerContent;
	/** 头部view高度 */
	private int headerHeight = 80;
	private final int scrollDuration = 200;
	/** 箭头ImageView */
	private ImageView arrowImage;
	private Animation rotateUp;
	private Animation rotateDown;
	private boolean isRefreshing = false;
	/**
	 * True while the arrow is at its unrotated angle. Each rotation starts only when the margin
	 * crosses zero in the matching direction, not on every move.
	 */
	private boolean arrowUp = true;
	private String refreshingText = "正在刷新...";
	private String pullDownText = "下拉刷新";
	private String releaseText = "松开即可刷新";
	private int lastY;
	private Scroller scroller;
	private boolean pulling = false;
	private boolean enableRefresh = true;
	private Context context;
	

	public PullDownrefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public PullDownrefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/* 初始化控件 */
	private void initView(Context context) {
		// In the layout editor nothing is created and scroller stays null, which computeScroll
		// checks.
		if (!this.isInEditMode()) {
			this.context = context;
			scroller = new Scroller(context, new DecelerateInterpolator());
			headerView = View.inflate(context, R.layout.refresh_up_item, null);
			footerView = View.inflate(context, R.layout.list_footer_view, null);
			arrowImage = (ImageView) headerView.findViewById(R.id.head_arrow);
			hintText = (TextView) headerView.findViewById(R.id.head_hint_textview);
			headerContent = (RelativeLayout) headerView.findViewById(R.id.head_content);
			progressBar = (ProgressBar) headerView.findViewById(R.id.head_progressbar);
			// Measuring with 0 specs gives the content's natural height; a top margin of minus
			// that height places the content just above the list's top edge.
			headerContent.measure(0, 0);//测量headerContent的内容来获取它的高度
			headerHeight = headerContent.getMeasuredHeight();
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
			lp.topMargin = -headerHeight;
			headerContent.setLayoutParams(lp);
					
			//初始化向上或者向下折叠动画
			rotateUp = new RotateAnimation(0f, -180f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			rotateUp.setDuration(200);
			// fillAfter keeps the arrow at the end angle once each rotation finishes.
			rotateUp.setFillAfter(true);
			rotateDown = new RotateAnimation(-180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			rotateDown.setDuration(200);
			rotateDown.setFillAfter(true);
			addHeaderView(headerView);
			addFooterView(footerView);
			
			footerView.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					if(loadMoreListener != null){
						loadMoreListener.onLoadMore();
					}
				}
				
			});

		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Raw screen Y, so moving the header does not shift the reference point. lastY is set only
		// on down, so offsetY is the total drag since then.
		int y = (int) ev.getRawY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
			if (enableRefresh) {
				pulling = false;
				release();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int offsetY = y - lastY;
			if (enableRefresh && getFirstVisiblePosition() == 0) {
				if (offsetY > 0) {
					// The margin follows half the drag distance. Once pulling is set, later moves
					// keep updating even if the finger goes back above its start, so the header
					// slides back out.
					updateHeaderMargin(offsetY / 2.0f);
					pulling = true;

				}
				if (pulling) {
					updateHeaderMargin(offsetY / 2.0f);
				}
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void updateHeaderMargin(float margin) {  
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContent.getLayoutParams(); 
		// Both branches give margin minus headerHeight. With headerHeight 80, a 200 px drag
		// (margin 100) gives 20 and shows the release hint; a 100 px drag gives -30.
		lp.topMargin = (lp.topMargin >= 0 ? (int) (margin - headerHeight) : (int) (-headerHeight + margin )) ; 
		
		headerContent.setLayoutParams(lp);
		headerContent.invalidate();
		// Keeps the list pinned at its first item while the header grows.
		setSelection(0);
		if (!isRefreshing) {
			if (lp.topMargin > 0) {
				if (arrowUp) {
					hintText.setText(releaseText);
					arrowImage.startAnimation(rotateUp);
					arrowUp = false;
				}
			} else {
				if (!arrowUp) {
					hintText.setText(pullDownText);
					arrowImage.startAnimation(rotateDown);
					arrowUp = true;
				}
			}
		}
	}

	private void release() {
		arrowImage.clearAnimation();
		arrowUp = true;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
		// A margin of exactly 0 counts as a full pull here, though the hint changes only above 0.
		if (lp.topMargin >= 0) {
			showRefreshing();
		} else {
			if (!isRefreshing) {
				hideHeader();
			}
		}
	}

	/* 显示正在刷新 */
	private void showRefreshing() {
		arrowImage.setVisibility(View.GONE);
		arrowImage.invalidate();
		hintText.setText(refreshingText);
		headerContent.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
		int startMargin = lp.topMargin;
		// Scrolls the margin to 0 over the Scroller's default duration. onRefresh runs only when
		// no refresh is flagged and a listener is set.
		scroller.startScroll(0, startMargin, 0, 0 - startMargin);
		if (!isRefreshing) {
			if (refreshListener != null) {
				isRefreshing = true;
				refreshListener.onRefresh();
			}
		}
	}

	/* 隐藏刷新界面 */
	private void hideHeader() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
		int begin = lp.topMargin;
		// Ends at -headerHeight from any start: begin -30 with headerHeight 80 moves by -50 to
		// -80.
		scroller.startScroll(0, begin, 0, -(headerHeight + begin));
		arrowImage.clearAnimation();
		arrowUp = true;
	}

	@Override
	public void computeScroll() {
		if (scroller != null) {
			if (scroller.computeScrollOffset()) {
				int scrollCurrentY = scroller.getCurrY();
				LinearLayout.LayoutParams margin = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
				// Applied as the margin on each frame until the Scroller finishes.
				margin.topMargin = scrollCurrentY;
				headerContent.setLayoutParams(margin);
				headerContent.invalidate();
			}
			super.computeScroll();
		}
	}

	public void setFootVisibility(int visibility) {
		// Changes the visibility of footerView.
		footerView.setVisibility(visibility);
	}

	public void setRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}
	
	public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}
	
	public interface OnRefreshListener {
		public void onRefresh();
	}
	
	public interface OnLoadMoreListener {
		public void onLoadMore();
	}
}
