/*
 * Shows dialogs from an Activity through CustomDialogBuilder. Each show method fills a new builder
 * with message and button texts and calls show only while the activity is not finishing, so
 * nothing appears once it is closing. showConfirmDialog and showCustomDialog add a fixed title.
 * The buttons created inside this class report the click to the GrowingIO VdsAgent before
 * dismissing. setDialogWidth resizes the window of a dialog that already exists.
 */
package com.rensarix.maizuo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.view.Gravity;
import android.view.WindowManager;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.maizuo.view.dialog.CustomDialogBuilder;
import com.sollario.mall.base.utils.helpers.DensityUtils;

public class DialogUtils {

    public static void showConfirmDialog(Activity context, String message, String buttonText, OnClickListener listener) {
        CustomDialogBuilder builder = new CustomDialogBuilder(context);
        builder.setTitleText("小麦提醒");
        builder.setMessageText(message);
        builder.setPositiveButtonText(buttonText, listener);
        builder.setNegativeButtonText("取消", new OnClickListener() {

            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                // Reports the click to the analytics agent first, then closes the dialog.
                VdsAgent.onClick(this, dialog, which);
                dialog.dismiss();
            }
        });
        // If the activity is finishing, the dialog is not shown.
        if (!context.isFinishing()) {
            builder.show();
        }
    }

    public static void showCustomDialog(Activity context, String titleText1, String buttonText, OnClickListener
            listener1, String buttonText1, OnClickListener listener2, boolean cancelable) {
        CustomDialogBuilder builder = new CustomDialogBuilder(context);
        builder.setTitleText("小麦提醒");
        builder.setMessageText(titleText1);
        builder.setPositiveButtonText(buttonText, listener1);
        builder.setNegativeButtonText(buttonText1, listener2);
        // The cancelable flag is applied both to the builder and to the dialog that create()
        // returns.
        builder.setCancelable(cancelable);
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(cancelable);
        if (!context.isFinishing()) {
            builder.show();
        }
    }

    public static void showSimpleDialog(Activity context, String titleText1, String titleText2, String buttonText1) {
        CustomDialogBuilder builder = new CustomDialogBuilder(context);
        builder.setTitleText(titleText1);
        builder.setMessageText(titleText2);
        // The only button just closes the dialog.
        builder.setPositiveButtonText(buttonText1, new OnClickListener() {

            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                dialog.dismiss();
            }
        });
        if (!context.isFinishing()) {
            builder.show();
        }
    }

    public static void showCancelableDialog(Activity context, String message, String buttonText, OnClickListener
            listener, boolean cancelable) {
        CustomDialogBuilder builder = new CustomDialogBuilder(context);
        builder.setMessageText(message);
        builder.setPositiveButtonText(buttonText, listener);
        // Same double application of the cancelable flag as in showCustomDialog.
        builder.setCancelable(cancelable);
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(cancelable);
        if (!context.isFinishing()) {
            builder.show();
        }
    }

    public static void showDialog(Activity context, String message, String buttonText, OnClickListener listener) {
        CustomDialogBuilder builder = new CustomDialogBuilder(context);
        builder.setMessageText(message);
        builder.setPositiveButtonText(buttonText, listener);
        if(!context.isFinishing()) {
            builder.show();
        }
    }

    public static void setDialogWidth(AlertDialog dialog, Context context) {
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // 80% of the screen width: a 1080-pixel-wide screen gives 864.
        lp.width = (int) (DensityUtils.getScreenWidth(context) * 0.8);
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setGravity(Gravity.CENTER);
    }
}
