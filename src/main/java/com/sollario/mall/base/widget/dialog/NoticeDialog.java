/*
 * General-purpose full-screen notice dialog with a title, content text, left and right buttons,
 * and a divider between the buttons. The layout is inflated in the constructor, so every setter
 * works before show(). Each button calls its listener and then dismisses the dialog, unless
 * setDismissOnClick(false) turned that off. setTitle is routed to the layout's title view rather
 * than the window title.
 */
package com.sollario.mall.base.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.base.R;

public class NoticeDialog extends Dialog {

    private View contentView;
    private Context context;
    /**
     * This flag is read when a button is clicked, not when the button is set, so changing it later
     * still takes effect.
     */
    private boolean dismissOnClick=true;

    public NoticeDialog(@NonNull Context context) {
        super(context, R.style.Dialog);
        this.context = context;
        contentView = View.inflate(context, R.layout.dialog_notice, null);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 取消标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置窗口类型
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        // 取消状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 全屏宽高
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        setContentView(contentView);
    }

    @Override
    public void setTitle(@Nullable CharSequence title) {
        // The window has no title feature, so the title goes to the title view in the layout.
        setTitleText(title);
    }

    /**
     * Gives callers the content TextView for styling beyond what the setters cover.
     */
    public TextView getContentTextView() {
        return contentView != null ? (TextView) contentView.findViewById(R.id.tv_content) : null;
    }


    public void setTitleText(@Nullable CharSequence title) {
        // The title view is shown for a non-empty title and hidden otherwise.
        if (title != null && title.length() > 0) {
            TextView textView = (TextView) contentView.findViewById(R.id.tv_title);
            textView.setText(title);
            View titleView = contentView.findViewById(R.id.tv_title);
            titleView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(titleView, View.VISIBLE);
        } else {
            View titleView = contentView.findViewById(R.id.tv_title);
            titleView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(titleView, View.GONE);
        }


        // Every call, even with an empty title, sets the content text to the pxsp25 dimension, in
        // pixels.
        TextView textView = (TextView) contentView.findViewById(R.id.tv_content);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.pxsp25));
    }


    public void setContentText(@Nullable CharSequence text) {
        TextView textView = (TextView) contentView.findViewById(R.id.tv_content);
        textView.setText(text);
    }

    /*
    * 设置对齐方式
    * */
    public void setContentGravity(int gravity) {
        TextView textView = (TextView) contentView.findViewById(R.id.tv_content);
        textView.setGravity(gravity);
    }

    public void hideLeftButton() {
        // Hiding either button also hides the shared divider line.
        View leftButton = contentView.findViewById(R.id.btn_left);
        leftButton.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(leftButton, View.GONE);
        View line = contentView.findViewById(R.id.iv_line);
        line.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(line, View.GONE);
    }

    public void hideRightButton() {
        View rightButton = contentView.findViewById(R.id.btn_right);
        rightButton.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(rightButton, View.GONE);
        View line = contentView.findViewById(R.id.iv_line);
        line.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(line, View.GONE);
    }


    public void hideButtonLayout() {
        // Hides the whole button row at once, for a notice with no buttons.
        View buttonLayout = contentView.findViewById(R.id.llButton);
        buttonLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(buttonLayout, View.GONE);
    }

    public void setLeftButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        TextView textView = ((TextView) contentView.findViewById(R.id.btn_left));
        textView.setText(text);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    // Both buttons pass 0 as which, so callers tell them apart by using separate
                    // listeners.
                    listener.onClick(NoticeDialog.this, 0);
                }
                if(dismissOnClick){
                    dismiss();
                }
            }
        });
    }

    /**
     * 设置点击按钮之后dialog是否消失
     */
    public void setDismissOnClick(boolean b){
        dismissOnClick=b;
    }

    public void setRightButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        TextView textView = (TextView) contentView.findViewById(R.id.btn_right);
        textView.setText(text);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    listener.onClick(NoticeDialog.this, 0);
                }
                if(dismissOnClick){
                    dismiss();
                }
            }
        });
    }
}
