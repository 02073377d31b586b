/*
 * Closes the given activity when a dialog is cancelled, when any dialog button is clicked, or when
 * run as a Runnable; all three paths end in run. A click is first reported to the analytics agent.
 */
package com.rensarix.baselibrary.view.zxing.decoding;

import android.app.Activity;
import android.content.DialogInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public final class FinishListener implements DialogInterface.OnCancelListener,
		DialogInterface.OnClickListener, Runnable {

	private final Activity activityToFinish;

	public FinishListener(Activity activityToFinish) {
		this.activityToFinish = activityToFinish;
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		run();
	}

	@Override
	@Instrumented
	public void onClick(DialogInterface dialogInterface, int i) {
		VdsAgent.onClick(this, dialogInterface, i);
		run();
	}

	@Override
	public void run() {
		activityToFinish.finish();
	}

}
