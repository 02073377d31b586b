/*
 * Builds a full-screen RedPackDetailDialog for one RedPackDetail. The dialog is bound to the
 * detail, gets the caller's cancel setting and is shown over the host activity. Its window then
 * gets the deduct dialog animation and the display's size.
 */
package com.sollario.mall.deduct.card;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.view.WindowManager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.sollario.mall.deduct.DeductResources;
import com.sollario.mall.deduct.model.enity.RedPackDetail;
import com.sollario.mall.deduct.view.RedPackDetailDialog;

public class RedPackDialogHelper {

    public static void showRedPackDialog(Activity activity, RedPackDetail detail, boolean isCancelable) {
        RedPackDetailDialog dialog = new RedPackDetailDialog(activity);
        dialog.bindDetail(detail);
        dialog.setCancelable(isCancelable);
        // The window setup below runs whether or not the dialog was shown here.
        if (!activity.isFinishing()) {
            dialog.show();
            VdsAgent.showDialog((Dialog) dialog);
        }
        Window window = dialog.getWindow();
        window.setWindowAnimations(DeductResources.Styles.dialogWindowAnim);
        WindowManager.LayoutParams newParam = window.getAttributes();
        // Width and height both come from the default display, so the dialog covers the whole
        // screen.
        newParam.width = activity.getWindowManager().getDefaultDisplay().getWidth();
        newParam.height = activity.getWindowManager().getDefaultDisplay().getHeight();
        window.setAttributes(newParam);
    }
}
