/*
 * Finishes the given activity from a dialog. Cancelling, clicking any button, or running it as a
 * Runnable all end in run().
 */
package com.rensarix.baselibrary.view.zxing.decode;

import android.app.Activity;
import android.content.DialogInterface;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 退出时调用的接口
 */
public final class FinishOnDismissListener implements DialogInterface.OnCancelListener,
        DialogInterface.OnClickListener, Runnable
{
	
	private final Activity activity;
	
	public FinishOnDismissListener(Activity anActivity)
	{
		activity = anActivity;
	}
	
	@Override
	public void onCancel(DialogInterface dialog)
	{
		run();
	}
	
	@Override
	@Instrumented
	public void onClick(DialogInterface dialog, int which)
	{
		// The click is passed to VdsAgent before the activity finishes. Cancel and run skip this
		// step.
		VdsAgent.onClick(this, dialog, which);
		run();
	}
	
	@Override
	public void run()
	{
		activity.finish();
	}
	
}
