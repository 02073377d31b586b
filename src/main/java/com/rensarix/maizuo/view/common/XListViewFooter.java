/*
 * Builds a list footer by inflating the footer layout into itself and keeping handles to its
 * content area, progress bar and hint text. setState swaps between hint text and spinner, and
 * setHintText changes the text that the normal state shows. hide and show switch the content
 * height between zero and wrap-content. The pull distance lives only in the content view's bottom
 * margin, so callers read and write it through getBottomMargin and setBottomMargin.
 */
package com.rensarix.maizuo.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rensarix.maizuo.main.R;

/**
 * 上拉加载更多层。状态 0 普通、1 松开加载、2 加载中；上拉的距离记在内容的 bottomMargin 上。
 */
public class XListViewFooter extends LinearLayout {
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;

	private View contentView;
	private ProgressBar progressBar;
	private TextView hintView;
	private String normalHint = "查看更多";

	public XListViewFooter(Context context) {
		super(context);
		initView(context);
	}

	public XListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LinearLayout moreView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		addView(moreView);
		// Inflating with a null parent drops the root's own layout params from the XML, so
		// match-parent width is set here to make the footer span the list.
		moreView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		contentView = moreView.findViewById(R.id.xlistview_footer_content);
		progressBar = (ProgressBar) moreView.findViewById(R.id.xlistview_footer_progressbar);
		hintView = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
	}

	public void setState(int state) {
		// Both views are hidden first so each branch only reveals its own view. Any value other
		// than READY or LOADING, including unknown ones, falls through to the normal hint.
		hintView.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
		if (state == STATE_READY) {
			hintView.setVisibility(View.VISIBLE);
			hintView.setText("松开载入更多");
		} else if (state == STATE_LOADING) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			hintView.setVisibility(View.VISIBLE);
			hintView.setText(normalHint);
		}
	}

	/** 普通状态下的提示文字，空时保留默认 */
	public void setHintText(String hint) {
		// Null or empty text is ignored, so the current normal hint and the visible text stay as
		// they were.
		if (hint != null && hint.length() > 0) {
			normalHint = hint;
			hintView.setText(hint);
		}
	}

	public void setContentBackgroundColor(int color) {
		contentView.setBackgroundColor(color);
	}

	public void setBottomMargin(int height) {
		// A negative height is ignored and leaves the margin unchanged. Zero is accepted and
		// removes the pull space.
		if (height < 0) {
			return;
		}
		LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
		lp.bottomMargin = height;
		contentView.setLayoutParams(lp);
	}

	public int getBottomMargin() {
		LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
		return lp.bottomMargin;
	}

	/** 隐藏：内容高度置 0 */
	public void hide() {
		// Only the height changes and the bottom margin is kept, so show brings the content back
		// with whatever margin it had.
		LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
		lp.height = 0;
		contentView.setLayoutParams(lp);
	}

	public void show() {
		LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		contentView.setLayoutParams(lp);
	}
}
