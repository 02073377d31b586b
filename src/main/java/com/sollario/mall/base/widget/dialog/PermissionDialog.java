/*
 * Full-screen dialog that asks for a permission, with a title, description, optional icon and up
 * to two buttons. Each button setter sets the text, makes the button visible and wires a click
 * that calls the listener and then dismisses. The layout is inflated in the constructor, so the
 * setters work before show().
 */
package com.sollario.mall.base.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.base.R;

public class PermissionDialog extends Dialog {

    private View contentView;

    public PermissionDialog(@NonNull Context context) {
        super(context, R.style.Dialog);
        contentView = View.inflate(context, R.layout.dialog_permission, null);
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

    @Override
    public void setTitle(@Nullable CharSequence title) {
        // setTitle writes to the layout's title view instead of the window title.
        TextView textView = (TextView) contentView.findViewById(R.id.tv_title);
        textView.setText(title);
    }

    public void setDescText(@Nullable CharSequence desc) {
        TextView textView = (TextView) contentView.findViewById(R.id.tv_desc);
        textView.setText(desc);
    }

    /**
     * 同意按钮
     */
    public void setPositiveButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        TextView textView = (TextView) contentView.findViewById(R.id.tv_ok);
        textView.setText(text);
        textView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(textView, View.VISIBLE);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The listener is called without a null check, so callers must pass one.
                listener.onClick(PermissionDialog.this, 0);
                // The dialog always closes after the listener runs; there is no option to keep it
                // open.
                dismiss();
            }
        });
    }

    /**
     * 关闭按钮事件
     */
    public void setNegativeButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        TextView textView = (TextView) contentView.findViewById(R.id.tv_cancel);
        textView.setText(text);
        textView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(textView, View.VISIBLE);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Same as the positive button: a listener is required and the dialog always
                // closes.
                listener.onClick(PermissionDialog.this, 0);
                dismiss();
            }
        });
    }


    public void setIconResource(int id) {
        // Resource ids are positive, so 0 or less means no icon, and the icon view is removed from
        // the layout.
        if (id <= 0) {
            View iconView = contentView.findViewById(R.id.iv_permission_icon);
            iconView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(iconView, View.GONE);
        } else {
            ImageView imageView = (ImageView) contentView.findViewById(R.id.iv_permission_icon);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(id);
        }

    }
}
