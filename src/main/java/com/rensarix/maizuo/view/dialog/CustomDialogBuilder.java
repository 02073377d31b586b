/*
 * An AlertDialog.Builder that builds nothing at the end: its constructor creates one
 * CustomAlertDialog, and each setter writes straight into that dialog and returns this. The
 * standard setTitle, setMessage, setPositiveButton, setNegativeButton and setOnKeyListener
 * overrides route to the named methods, so standard chained calls reach the custom dialog.
 * Resource ids are resolved to strings through the context before they are passed on.
 */
package com.rensarix.maizuo.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class CustomDialogBuilder extends AlertDialog.Builder {

	/**
	 * Created in a constructor and never reassigned here, so the null checks below always find a
	 * dialog.
	 */
	private CustomAlertDialog dialog;
	private Context context;

	@Override
	public AlertDialog.Builder setMessage(int messageId) {
		// The override keeps the AlertDialog.Builder return type, so a caller must cast to reach
		// methods such as setProgress.
		return setMessageResId(messageId);
	}

	@Override
	public AlertDialog.Builder setMessage(CharSequence message) {
		return setMessageText(message);
	}

	@Override
	public AlertDialog.Builder setNegativeButton(int textId,
			DialogInterface.OnClickListener listener) {
		return setNegativeButtonRes(textId, listener);
	}

	@Override
	public AlertDialog.Builder setNegativeButton(CharSequence text,
			DialogInterface.OnClickListener listener) {
		return setNegativeButtonText(text, listener);
	}

	@Override
	public AlertDialog.Builder setOnKeyListener(
			DialogInterface.OnKeyListener listener) {
		return setKeyListener(listener);
	}

	@Override
	public AlertDialog.Builder setPositiveButton(int textId,
			DialogInterface.OnClickListener listener) {
		return setPositiveButtonRes(textId, listener);
	}

	@Override
	public AlertDialog.Builder setPositiveButton(CharSequence text,
			DialogInterface.OnClickListener listener) {
		return setPositiveButtonText(text, listener);
	}

	@Override
	public AlertDialog.Builder setTitle(int titleId) {
		return setTitleResId(titleId);
	}

	@Override
	public AlertDialog.Builder setTitle(CharSequence title) {
		return setTitleText(title);
	}

	public CustomDialogBuilder(Context context) {
		super(context);
		dialog = new CustomAlertDialog(context);
		this.context = context;
	}

	public CustomDialogBuilder(Context context, View view) {
		super(context);
		// The view must be a CustomDialogView; see the matching CustomAlertDialog constructor.
		dialog = new CustomAlertDialog(context, view);
		this.context = context;
	}

	public CustomDialogBuilder setMessageResId(int messageId) {
		if (dialog != null) {
			dialog.setMessage(context.getResources().getString(messageId));
		}
		return this;
	}

	public CustomDialogBuilder setMessageText(CharSequence message) {
		if (dialog != null) {
			dialog.setMessage(message);
		}
		return this;
	}

	public CustomDialogBuilder setTitleResId(int titleid) {
		if (dialog != null) {
			dialog.setTitle(context.getResources().getString(titleid));
		}
		return this;
	}

	public CustomDialogBuilder setTitleText(CharSequence title) {
		if (dialog != null) {
			dialog.setTitle(title);
		}
		return this;
	}

	public CustomDialogBuilder setPositiveButtonRes(int textId,
			final DialogInterface.OnClickListener listener) {

		if (dialog != null) {
			dialog.setButton(context.getResources().getString(textId), listener);
		}

		return this;
	}

	public CustomDialogBuilder setPositiveButtonDismissible(CharSequence text,
			final DialogInterface.OnClickListener listener, boolean isDismiss) {
		if (dialog != null) {
			// When isDismiss is true, setButton is used and the dialog closes after the listener
			// runs. When it is false, setYesButton is used and the dialog stays open, for example
			// so input can be checked and retried.
			if (isDismiss) {
				dialog.setButton(text, listener);
			} else {
				dialog.setYesButton(text, listener);
			}

		}

		return this;
	}

	public CustomDialogBuilder setPositiveButtonText(CharSequence text,
			final DialogInterface.OnClickListener listener) {
		if (dialog != null) {
			dialog.setButton(text, listener);
		}

		return this;
	}

	public CustomDialogBuilder setNegativeButtonRes(int textId,
			final DialogInterface.OnClickListener listener) {

		if (dialog != null) {
			// The listener of the negative button receives which = 0.
			dialog.setButton2(context.getResources().getString(textId),
					listener);
		}

		return this;
	}

	public CustomDialogBuilder setNegativeButtonText(CharSequence text,
			final DialogInterface.OnClickListener listener) {

		if (dialog != null) {
			dialog.setButton2(text, listener);
		}

		return this;
	}

	public CustomDialogBuilder setKeyListener(DialogInterface.OnKeyListener listener) {
		if (dialog != null) {
			dialog.setOnKeyListener(listener);
		}
		return this;
	}

	@Override
	public AlertDialog create() {
		// Both branches return the same instance, so each create() call and Builder.show() share
		// one dialog. Base Builder setters not overridden here, such as setIcon, change nothing,
		// because the base create() is never called.
		if (dialog != null)
			return dialog;
		return dialog;
	}

	/** 设置显示进度条 */
	public CustomDialogBuilder setProgressBarShow(boolean isShow) {
		if (dialog != null) {
			dialog.setProgressBarShow(isShow);
		}
		return this;
	}

	/** 设置进度 */
	public CustomDialogBuilder setProgress(int progress) {
		if (dialog != null) {
			dialog.setProgress(progress);
		}
		return this;
	}

	/** 关闭Dialog */
	public CustomDialogBuilder dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
		return this;
	}
}
