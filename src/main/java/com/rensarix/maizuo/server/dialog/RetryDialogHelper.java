/*
 * Builds and shows a dialog through CustomDialogBuilder with an icon, a title, a message and two
 * buttons labelled retry and cancel. It keeps no state, so each call makes a new builder for the
 * given activity.
 */
package com.rensarix.maizuo.server.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.maizuo.view.dialog.CustomDialogBuilder;

public class RetryDialogHelper {
	
	/**
	 * 显示带重试和取消按钮的对话框
	 * 
	 * @param activity
	 * @param error
	 * @param netImgSrc
	 * @param resId
	 */
	public static void showRetryDialog(Activity activity, String error, String netImgSrc, int resId) {
		CustomDialogBuilder builder = new CustomDialogBuilder(
				activity);
		builder.setIcon(resId);
		builder.setTitleText(error);
		// The netImgSrc argument is shown as the message text, under the title taken from error.
		builder.setMessageText(netImgSrc);
		builder.setPositiveButtonText("重试", new DialogInterface.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(DialogInterface dialog, int which) {
				VdsAgent.onClick(this, dialog, which);
			}
		});
		builder.setNegativeButtonText("取消",new DialogInterface.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(DialogInterface dialog, int which) {
				VdsAgent.onClick(this, dialog, which);
			}
		});
		builder.show();
	}
}
