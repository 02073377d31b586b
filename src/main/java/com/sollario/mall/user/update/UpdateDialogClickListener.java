/*
 * Routes update-dialog button clicks to an UpdateWorker: the positive button calls
 * onPositiveClick, the neutral button calls onNeutralClick, and any other button, such as
 * negative, calls nothing on the worker. After that, every click dismisses the dialog when
 * dismissOnClick is set.
 */
package com.sollario.mall.user.update;

import android.content.DialogInterface;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class UpdateDialogClickListener implements DialogInterface.OnClickListener {

    private final boolean dismissOnClick;
    private final UpdateWorker listener;

    public UpdateDialogClickListener(UpdateWorker listener, boolean dismissOnClick) {
        this.listener = listener;
        this.dismissOnClick = dismissOnClick;
    }

    @Override
    @Instrumented
    public void onClick(DialogInterface dialog, int which) {
        // Reports the click to the GrowingIO agent before any other handling.
        VdsAgent.onClick(this, dialog, which);
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                listener.onPositiveClick();
                break;

            case DialogInterface.BUTTON_NEUTRAL:
                listener.onNeutralClick();
                break;
        }
        // Runs after the worker callback, so the dialog is still showing while the worker handles
        // the click.
        if (dismissOnClick) dialog.dismiss();
    }

}
