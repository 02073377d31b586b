/*
 * An AlertDialog that shows a CustomDialogView in place of the stock layout, with the title,
 * message and button setters writing to that view and also to the base class. Both constructors
 * hide the yes and no rows, so a row appears only after its button setter makes it visible.
 * setButton and setButton2 dismiss the dialog after calling the listener; setYesButton leaves it
 * open. Because the view exists from construction, every setter works before show().
 */
package com.rensarix.maizuo.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.maizuo.main.R;

public class CustomAlertDialog extends AlertDialog {

	private LayoutInflater inflater;
	private CustomDialogView dialogView;
	private Context context;

	public CustomAlertDialog(Context context) {
		super(context, R.style.dialog);
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		// The root of this layout must be a CustomDialogView, otherwise the cast throws
		// ClassCastException.
		dialogView = (CustomDialogView) inflater.inflate(
				R.layout.customerdialog, null);
		dialogView.findViewById(R.id.ll_dialog_no).setVisibility(View.GONE);
		dialogView.findViewById(R.id.ll_dialog_yes).setVisibility(View.GONE);
	}

	/**
	 * This constructor uses the default dialog theme rather than R.style.dialog. The given view
	 * must be a CustomDialogView, and a row is hidden only if its id exists, so a layout without
	 * one of the rows is accepted.
	 */
	public CustomAlertDialog(Context context, View view) {
		super(context);
		this.context = context;
		dialogView = (CustomDialogView) view;
		if (dialogView.findViewById(R.id.ll_dialog_no) != null) {
			dialogView.findViewById(R.id.ll_dialog_no).setVisibility(View.GONE);
		}
		if (dialogView.findViewById(R.id.ll_dialog_yes) != null) {
			dialogView.findViewById(R.id.ll_dialog_yes).setVisibility(
					View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This replaces the content installed by super.onCreate, so clicks reach the listeners
		// through the custom view's TextViews.
		setContentView(dialogView);
		/** Dialog铺满窗口 */
		getWindow().setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);

	}

	@Override
	public void setTitle(CharSequence text) {
		dialogView.setTitle(text);
		super.setTitle(text);
	}

	@Override
	public void setMessage(CharSequence message) {
		dialogView.setMessage(message);
		super.setMessage(message);
	}

	/** 设置确定按钮，点击后不关闭Dialog */
	public void setYesButton(final CharSequence text,
			final OnClickListener listener) {
		dialogView.findViewById(R.id.ll_dialog_yes).setVisibility(View.VISIBLE);
		TextView view = (TextView) dialogView.findViewById(R.id.dialog_yes);
		view.setText(text);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				if (listener != null) {
					// Positive clicks report BUTTON_POSITIVE (-1), while setButton2 reports 0
					// instead of BUTTON_NEGATIVE.
					listener.onClick(CustomAlertDialog.this, DialogInterface.BUTTON_POSITIVE);
				}
			}
		});
		// The base class also records the button, so it stays in step with the custom view.
		super.setButton(text, listener);
	}

	@Override
	public void setButton(final CharSequence text, final OnClickListener listener) {
		dialogView.findViewById(R.id.ll_dialog_yes).setVisibility(View.VISIBLE);
		TextView view = (TextView) dialogView.findViewById(R.id.dialog_yes);
		view.setText(text);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				if (listener != null) {
					listener.onClick(CustomAlertDialog.this, DialogInterface.BUTTON_POSITIVE);
				}

				dismiss();
			}
		});
		super.setButton(text, listener);
	}

	@Override
	public void setButton2(final CharSequence text,
			final OnClickListener listener) {
		dialogView.findViewById(R.id.ll_dialog_no).setVisibility(View.VISIBLE);
		TextView view = (TextView) dialogView.findViewById(R.id.dialog_no);
		view.setText(text);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				if (listener != null) {
					listener.onClick(CustomAlertDialog.this, 0);
				}
				dismiss();
			}
		});
		super.setButton2(text, listener);
	}

	public void setProgressBarShow(boolean isShow) {
		dialogView.setProgressBarShow(isShow);
	}

	public void setProgress(int progress) {
		dialogView.setProgress(progress);
	}

	public View getDialogView() {
		return dialogView;
	}

}
