/*
 * A ProgressDialog with a transparent theme whose content is replaced in onCreate by an inflated
 * custom layout; only that layout's tip text can be changed, through setTip.
 */
package com.rensarix.maizuo.view.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rensarix.maizuo.main.R;

public class LoadingDialog extends ProgressDialog {

	private View view;

	public LoadingDialog(Context context)
	{
		super(context, R.style.theme_dialog_transparent);
		view = View.inflate(context, R.layout.customprogressdialog, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(view);
	}

	/**
	 * 更换提示文本
	 * @param tip
	 */
	public void setTip(String tip){
		// A null or empty tip falls back to the default loading message. The view is inflated in
		// the constructor, so setTip works before show().
		if (tip == null || "".equals(tip)) {
			tip = "数据加载中";
		}
		TextView textView = (TextView)view.findViewById(R.id.tipTextView);
		if (textView != null) {
			textView.setText(tip);
		}
	}

	@Override
	public void onBackPressed()
	{
		// This only defers to the base class, so the back key keeps its default behaviour.
		super.onBackPressed();
	}
}
