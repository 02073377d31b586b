/*
 * Full-screen refresh dialog that shows a progress spinner and can switch to a success icon.
 * show() resets it to the spinner. showSuccess() swaps the spinner for the icon after one second
 * and dismisses the dialog after two.
 */
package com.sollario.mall.base.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.sollario.mall.base.R;

public class RefreshDialog extends Dialog {

    private View contentView;
    private ProgressBar progressBar;
    private ImageView successIcon;

    public RefreshDialog(@NonNull Context context) {
        super(context, R.style.Dialog_Refresh);
        contentView = View.inflate(context, R.layout.dialog_refresh, null);
        progressBar = (ProgressBar) contentView.findViewById(R.id.pb_refreshing);
        successIcon = (ImageView) contentView.findViewById(R.id.iv_refresh_success);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 取消标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 取消状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(contentView);
    }

    /**
     * 显示成功图标
     */
    public void showSuccess() {
        // Both delays count from the showSuccess() call and are posted on the icon view, so they
        // run in order on the UI thread.
        successIcon.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(progressBar, View.GONE);
                successIcon.setVisibility(View.VISIBLE);
            }
        },1000);
        // At 2000 ms, the success icon has been visible for about one second before the dialog
        // closes.
        successIcon.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        },2000);
    }

    @Override
    public void show() {
        // Resetting before super.show() means a dialog that showed success before starts again on
        // the spinner.
        progressBar.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(progressBar, View.VISIBLE);
        successIcon.setVisibility(View.GONE);
        super.show();
        VdsAgent.showDialog(this);
    }
}
