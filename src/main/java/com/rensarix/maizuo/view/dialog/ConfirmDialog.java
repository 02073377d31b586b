/*
 * Wraps CustomDialogBuilder's positive and negative button setters in methods that return
 * ConfirmDialog, so button setup can be chained on this type.
 */
package com.rensarix.maizuo.view.dialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * 确认对话框：CustomDialogBuilder 加上确定、取消两个按钮的设置
 */
public class ConfirmDialog extends CustomDialogBuilder {

	public ConfirmDialog(Context context) {
		super(context);
	}

	public ConfirmDialog setConfirmButton(CharSequence text, DialogInterface.OnClickListener listener) {
		setPositiveButtonText(text, listener);
		return this;
	}

	public ConfirmDialog setCancelButton(CharSequence text, DialogInterface.OnClickListener listener) {
		setNegativeButtonText(text, listener);
		return this;
	}
}
