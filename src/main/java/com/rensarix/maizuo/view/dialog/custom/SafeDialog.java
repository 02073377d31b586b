/*
 * Shows a confirmation dialog with a title, a message and up to two buttons that fill the screen.
 * The constructor inflates the layout and hides the button area. setPositiveButton and
 * setNegativeButton each reveal their own bar and attach a click handler. The handler runs the
 * caller's listener with this dialog and then dismisses it. onCreate attaches the view and
 * stretches the window to the display size.
 */
package com.rensarix.maizuo.view.dialog.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.maizuo.main.R;

/**
 * Confirmation dialog sized to the full display. Its button bar stays hidden until setPositiveButton or
 * setNegativeButton is called.
 */
public class SafeDialog extends Dialog {

    /**
     * Used only in onCreate, to read the display size.
     */
    private Context context;

    public View contentView;

    public SafeDialog(Context context) {
        super(context, R.style.dialog);

        this.context = context;

        contentView = View.inflate(context, R.layout.layout_customersafedialog, null);

        // 默认隐藏底部按钮区域
        contentView.findViewById(R.id.ll_dialog_yes).setVisibility(View.GONE);
        contentView.findViewById(R.id.ll_dialog_no).setVisibility(View.GONE);
        // The divider stays hidden until setNegativeButton shows it, so a dialog with only a
        // confirm button has no divider.
        contentView.findViewById(R.id.line_view).setVisibility(View.GONE);

        setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view built in the constructor is attached here, so setters called before show() are
        // already in place.
        setContentView(contentView);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        window.setGravity(Gravity.CENTER);

        // 铺满整个屏幕
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width and height come from the display in pixels, for example 1080 wide and 1920 high.
        // onCreate runs once per instance, so the size is fixed when the dialog first shows.
        params.height = dm.heightPixels;
        params.width = dm.widthPixels;

        // Changing params alone has no effect; setAttributes applies the new size to the window.
        window.setAttributes(params);
    }

    /**
     * 设置标题.
     *
     * @see android.app.Dialog#setTitle(java.lang.CharSequence)
     */
    @Override
    public void setTitle(CharSequence title) {
        ((TextView) contentView.findViewById(R.id.dialog_title)).setText(title);
        // The visible title is the layout's TextView; the super call keeps the window title in
        // step.
        super.setTitle(title);
    }

    /**
     * 设置说明内容.
     *
     * @param title 说明内容
     */
    public void setMessage(CharSequence title) {
        ((TextView) contentView.findViewById(R.id.dialog_message)).setText(title);
    }

    /**
     * 设置确定按钮.
     * <p/>
     * 缺省时隐藏按钮栏 二者选其一即可
     *
     * @param text     文字标题
     * @param listener 监听器
     */
    public void setPositiveButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        TextView yesTextView = (TextView) this.contentView
                .findViewById(R.id.dialog_yes);
        yesTextView.setText(text);
        yesTextView.setVisibility(View.VISIBLE);

        this.contentView.findViewById(R.id.ll_dialog_yes).setVisibility(View.VISIBLE);

        yesTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The listener runs while the dialog is still showing, so it can read its views;
                // the dialog is dismissed only afterwards.
                listener.onClick(SafeDialog.this, 0);

                dismiss();
            }
        });
    }

    /**
     * 设置取消按钮.
     * <p/>
     * 缺省时隐藏按钮栏 二者选其一即可
     *
     * @param text     文字标题
     * @param listener 监听器
     */
    public void setNegativeButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        TextView noTextView = (TextView) contentView
                .findViewById(R.id.dialog_no);
        noTextView.setText(text);
        noTextView.setVisibility(View.VISIBLE);

        contentView.findViewById(R.id.ll_dialog_no).setVisibility(View.VISIBLE);
        // Showing the cancel bar also shows the divider that separates it from the confirm bar.
        contentView.findViewById(R.id.line_view).setVisibility(View.VISIBLE);

        noTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Both buttons pass 0 as the which argument, so one listener shared by both cannot
                // tell them apart from that value.
                listener.onClick(SafeDialog.this, 0);

                dismiss();
            }
        });
    }

}
