/*
 * Pull-to-refresh header whose visible height is the height of an inflated content layout,
 * bottom-aligned so the content is revealed from below as the height grows. States 0, 1 and 2
 * drive the arrow rotation, the progress bar and the hint text through updateState, which stores
 * the current state so each change can react to the one before. computeScroll applies the
 * Scroller's current y as the height while a scroll runs, and setVisiableHeight clamps negative
 * heights to zero.
 */
package com.rensarix.maizuo.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.rensarix.maizuo.main.R;
import com.rensarix.maizuo.utils.StringUtil;

/**
 * 下拉刷新层
 * 
 */
public class XListViewHeader extends LinearLayout {
	private LinearLayout contentView;
	private Animation rotateUpAnimation;
	private Animation rotateDownAnimation;
	private final int rotateDuration;
	private TextView hintText;

	/**
	 * 刷新层 箭头
	 */
	public ImageView arrowView;

	/**
	 * 刷新层 进度条
	 */
	private ProgressBar progressBar;
	private int state = 0;
	private Scroller scroller;

	public XListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		rotateDuration = 180;
		// In a layout editor preview nothing is inflated, so the views and the scroller stay null.
		if (!isInEditMode()) {
			initViews(context);
		}
	}

	private void initViews(Context context) {
		scroller = new Scroller(context, new DecelerateInterpolator());
		// A height of 0 makes the header start fully collapsed.
		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, 0);

		contentView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.xlistview_header, null);

		addView(contentView, params);
		// Bottom gravity keeps the lower part of the content in view while the height is smaller
		// than the content.
		setGravity(Gravity.BOTTOM);

		arrowView = (ImageView) contentView.findViewById(R.id.xlistview_header_arrow_);
		hintText = (TextView) contentView.findViewById(R.id.xlistview_header_hint_textview);
		progressBar = (ProgressBar) contentView.findViewById(R.id.xlistview_header_progressbar);
		
		// Turns the arrow by -180 degrees about its centre, and fillAfter keeps it turned after
		// the 180 ms animation ends.
		rotateUpAnimation = new RotateAnimation(0.0f, -180.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateUpAnimation.setDuration(rotateDuration);
		rotateUpAnimation.setFillAfter(true);
		rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateDownAnimation.setDuration(rotateDuration);
		rotateDownAnimation.setFillAfter(true);
	}

	public void setState(int state) {
		updateState(state, null, false);
	}
	

	/**
	 * 更新刷新状态及提示文本
	 * 
	 * @param state
	 * @param text
	 * @param hideTimeBar 为true时隐藏时间栏
	 */
	public void updateState(int state, String text, boolean hideTimeBar) {
		// A repeated state only updates the hint text. The arrow and progress bar stay as they
		// are, and the text stays when StringUtil.isEmpty(text) holds.
		if (state == this.state) {
			if (!StringUtil.isEmpty(text))
				setHintText(text, hideTimeBar);
			
			return;
		}
		
		// The time bar is shown again before setHintText runs, so a true hideTimeBar can still hide it.
		findViewById(R.id.ll_xlistview_header_time).setVisibility(View.VISIBLE);
		
		// State 2 swaps the arrow for the progress bar, and every other state shows the arrow and
		// hides the bar.
		if (state == 2) {
			arrowView.clearAnimation();
			arrowView.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			arrowView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
		}
		switch (state) {
		// 下拉时候显示
		case 0:
			// Coming from state 1 the arrow turns back down, and coming from state 2 its animation
			// is cleared, so it shows unrotated.
			if (this.state == 1)
				arrowView.startAnimation(rotateDownAnimation);
			if (this.state == 2)
				arrowView.clearAnimation();
			if (StringUtil.isEmpty(text))
				text = "下拉刷新";
			setHintText(text, hideTimeBar);
			break;

		// 松开刷新时显示
		case 1:
			if (this.state != 1) {
				arrowView.clearAnimation();
				// Clearing first makes the up rotation start from 0 even if the down rotation is
				// still running.
				arrowView.startAnimation(rotateUpAnimation);
				if (StringUtil.isEmpty(text))
					text = "松开刷新数据";
				setHintText(text, hideTimeBar);
			}
			break;

		case 2:
			if(StringUtil.isEmpty(text))
				text = "正在加载...";
			setHintText(text, hideTimeBar);
			break;
		// Any other state value still sets the visibilities above and is stored, but leaves the
		// hint text unchanged.
		default:
		}

		// The state is stored only after the switch, so the cases above compare against the
		// previous state.
		this.state = state;
	}
	
	/**
	 * 设置刷新文本
	 * @param hintText
	 * @param hideTimeBar 为true时隐藏时间栏
	 */
	public void setHintText(String hintText, boolean hideTimeBar) {
		if (StringUtil.isEmpty(hintText)) {
        	return;
        }
        
        // Looks the view up again whenever the field has not been assigned.
        if(this.hintText == null) {
        	this.hintText = (TextView) this.findViewById(R.id.xlistview_header_hint_textview);
        }
        this.hintText.setText(hintText);
        
        if (hideTimeBar) {
        	this.findViewById(R.id.ll_xlistview_header_time).setVisibility(View.GONE);
		}
	}

	public void setVisiableHeight(int height) {
		// A negative height, such as from a drag that passes the collapsed point, becomes 0.
		if (height < 0)
			height = 0;
		LayoutParams lp = (LayoutParams) contentView
				.getLayoutParams();
		lp.height = height;
		contentView.setLayoutParams(lp);
	}

	public int getVisiableHeight() {
		LayoutParams lp = (LayoutParams) contentView
				.getLayoutParams();
		return lp.height;
	}

	@Override
	public void computeScroll() {
		// The null check covers edit mode, where no scroller is created.
		if (scroller != null && scroller.computeScrollOffset()) {
			setVisiableHeight(scroller.getCurrY());
			// postInvalidate schedules another draw, which calls computeScroll again, so the
			// height keeps stepping until the scroller finishes.
			postInvalidate();
		}
		super.computeScroll();
	}

}
