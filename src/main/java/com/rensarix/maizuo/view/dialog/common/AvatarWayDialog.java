/*
 * Shows a two-option chooser with a title and hands each option tap to a listener from the caller
 * before closing itself. The layout is inflated and its views found in the constructor, so
 * setTitle and setOptionListeners work before the dialog is shown. onCreate runs only when the
 * dialog is first shown, and it attaches that prebuilt view.
 */
package com.rensarix.maizuo.view.dialog.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.maizuo.main.R;

/**
 *
 * 更换头像方式选择对话框
 *
 */
public class AvatarWayDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private View contentView;
    private TextView titleView;
    private TextView option1View;
    private TextView option2View;

    /**
     * Set through setOptionListeners. Either may be null, and then a tap on that option only
     * dismisses the dialog.
     */
    private View.OnClickListener option1Listener;
    private View.OnClickListener option2Listener;

    public AvatarWayDialog(Context context) {
        super(context, R.style.dialogShadow);
        this.context = context;
        contentView = View.inflate(context, R.layout.include_changeheadimg_way, null);
        setCancelable(true);
        initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature must be requested before setContentView below, because the platform
        // rejects window features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // 全屏

        setContentView(contentView);

    }

    private void initViews() {

        if (contentView != null) {
            titleView = (TextView) contentView.findViewById(R.id.tv_title);
            option1View = (TextView) contentView.findViewById(R.id.tv_option1);
            option2View = (TextView) contentView.findViewById(R.id.tv_option2);

            option1View.setOnClickListener(this);
            option2View.setOnClickListener(this);
        }
    }


    @Override
    public void setTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setOptionListeners(View.OnClickListener option1Listener, View.OnClickListener option2Listener) {
        this.option1Listener = option1Listener;
        this.option2Listener = option2Listener;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The dialog itself listens to both options, so the view id decides which caller listener
        // runs. In both branches dismissal comes after the callback, and any other id does
        // nothing.
        switch (v.getId()) {
            case R.id.tv_option1:
                if (option1Listener != null) option1Listener.onClick(v);
                dismiss();
                break;
            case R.id.tv_option2:
                if (option2Listener != null) option2Listener.onClick(v);
                dismiss();
                break;
        }
    }
}
