/*
 * Static helpers that build a NoticeDialog, set it up and show it on each call. Each call sets the
 * message, buttons and cancelability, and passes the title on only when it is non-empty. Nothing
 * is shown if the activity is finishing. The dialog is not returned, so it closes through its
 * buttons (unless dismissing on click is turned off) or through cancelling when that is allowed.
 * Each show is followed by a VdsAgent.showDialog call.
 */
package com.sollario.mall.base.widget.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * 弹窗操作类
 */

public class DialogHelper {


    /**
     * 两个选择按钮的对话框
     */
    public static void showTwoButtonDialog(Activity activity, CharSequence message,
                                           CharSequence textStr1, DialogInterface.OnClickListener listener1,
                                           CharSequence textStr2, DialogInterface.OnClickListener listener2,boolean cancelable) {
        // A null title means the title is never passed to the dialog, so the layout's own title
        // view and content text size stay as they are.
        showTitledTwoButtonDialog(activity, null, message, textStr1, listener1, textStr2, listener2, cancelable);
    }

    /**
     * 带标题的两个按钮的对话框
     */
    public static void showTitledTwoButtonDialog(Activity activity, CharSequence title, CharSequence message,
                                                 CharSequence textStr1, DialogInterface.OnClickListener listener1,
                                                 CharSequence textStr2, DialogInterface.OnClickListener listener2,boolean cancelable) {
        final NoticeDialog noticeDialog = new NoticeDialog(activity);

        // Only a non-empty title reaches setTitleText, which also resizes the content text, so
        // dialogs with and without a title can show the message at different sizes.
        if (title != null && title.length() > 0) {
            noticeDialog.setTitleText(title);
        }

        noticeDialog.setContentText(message);
        // The left button gets listener1 and the right gets listener2; both dismiss the dialog
        // after their listener, since dismissOnClick is true by default.
        noticeDialog.setLeftButton(textStr1, listener1);
        noticeDialog.setRightButton(textStr2, listener2);
        noticeDialog.setCancelable(cancelable);

        // The dialog is built first, but showing is skipped once the activity is finishing,
        // because its window is being torn down.
        if (activity.isFinishing()) {
            return;
        }
        // Only this helper catches exceptions from show(); on failure the stack trace is printed
        // and the VdsAgent call is skipped.
        try {
            noticeDialog.show();
            VdsAgent.showDialog(noticeDialog);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 单个按钮的对话框
     */
    public static void showSingleButtonDialog(Activity activity,
                                              CharSequence title, CharSequence message,
                                              CharSequence textStr, DialogInterface.OnClickListener listener) {
        final NoticeDialog noticeDialog = new NoticeDialog(activity);

        if (title != null && title.length() > 0) {
            // NoticeDialog overrides setTitle to call setTitleText, so this behaves like the
            // two-button helper's title handling.
            noticeDialog.setTitle(title);
        }

        noticeDialog.setContentText(message);
        // Hiding the right button also hides the divider, leaving the left button alone.
        noticeDialog.hideRightButton();
        noticeDialog.setLeftButton(textStr, listener);

        if (activity.isFinishing()) {
            return;
        }
        noticeDialog.show();
        VdsAgent.showDialog(noticeDialog);
    }

    /**
     * 可以设置标题和是否可取消的单个按钮对话框
     */
    public static void showCancelableDialog(Activity activity, CharSequence title, CharSequence message,
                                            CharSequence textStr, DialogInterface.OnClickListener listener,boolean cancelable) {
        final NoticeDialog noticeDialog = new NoticeDialog(activity);
        if (title != null && title.length() > 0) {
            noticeDialog.setTitle(title);
        }
        // cancelable decides whether back or touching outside can close the dialog.
        noticeDialog.setCancelable(cancelable);
        noticeDialog.setContentText(message);
        noticeDialog.hideRightButton();
        noticeDialog.setLeftButton(textStr, listener);

        if (activity.isFinishing()) {
            return;
        }
        noticeDialog.show();
        VdsAgent.showDialog(noticeDialog);
    }


    /**
     * 点击按钮不关闭的通用对话框
     */
    public static void showNonDismissingDialog(Activity activity,
                                               CharSequence title, CharSequence message,
                                               CharSequence textStr, DialogInterface.OnClickListener listener, boolean cancelable) {
        final NoticeDialog noticeDialog = new NoticeDialog(activity);

        if (title != null && title.length() > 0) {
            noticeDialog.setTitle(title);
        }
        noticeDialog.setCancelable(cancelable);
        noticeDialog.setContentText(message);
        // With this off, the button runs its listener but leaves the dialog open; the listener
        // gets the dialog as its first argument and can dismiss it.
        noticeDialog.setDismissOnClick(false);
        noticeDialog.hideRightButton();
        noticeDialog.setLeftButton(textStr, listener);

        if (activity.isFinishing()) {
            return;
        }
        noticeDialog.show();
        VdsAgent.showDialog(noticeDialog);
    }
}
