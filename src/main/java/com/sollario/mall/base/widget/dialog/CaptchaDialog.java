/*
 * Full-screen dialog for typing an image captcha. The content view is inflated in the constructor,
 * so the setters work before show(), and onCreate only attaches it. The right button trims the
 * input and checks it against codeLength before calling its listener; otherwise it shows a toast.
 * The left button and the captcha image just pass clicks to their listeners. Neither button closes
 * the dialog, so any closing is left to the listeners.
 */
package com.sollario.mall.base.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.base.R;
import com.sollario.mall.base.utils.KeyboardUtils;
import com.sollario.mall.base.utils.ToastUtils;

public class CaptchaDialog extends Dialog {

    private Context context;
    private View contentView;
    private EditText captchaInput;

    /**
     * Expected input length, 4 by default; setCodeLength changes both this value and the input
     * field's maximum length.
     */
    private int codeLength = 4;

    public CaptchaDialog(@Nullable Context context) {
        super(context, R.style.Dialog);
        this.context = context;
        contentView = View.inflate(context, R.layout.dialog_captcha, null);
        captchaInput = (EditText) contentView.findViewById(R.id.et_captcha);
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
     * 设置标题文字
     */
    public void setTitleText(@Nullable String title) {

        // A null or empty title leaves the title text from the layout unchanged.
        if (!StringUtils.isEmpty(title)) {
            TextView textView = (TextView) contentView.findViewById(R.id.tv_title);
            textView.setText(title);
        }
    }

    /**
     * 清除输入的文字
     */
    public void clearInput() {
        captchaInput.setText("");
    }

    /**
     * 获取验证码图片Image
     */
    public ImageView getCaptchaImage() {
        // The image view is returned so callers can load or replace the captcha picture; the
        // dialog never sets the image itself.
        return ((ImageView) contentView.findViewById(R.id.iv_captcha));
    }

    /**
     * 获取验证码
     */
    public String getInputText() {
        return captchaInput.getText().toString();
    }

    /**
     * 设置左按钮文字与点击事件
     */
    public void setLeftButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        TextView textView = ((TextView) contentView.findViewById(R.id.btn_left));
        textView.setText(text);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    // which is always 0, so a listener cannot tell the buttons apart by that
                    // argument.
                    listener.onClick(CaptchaDialog.this, 0);
                }
                // The keyboard is hidden after the listener has run, even when no listener is set.
                KeyboardUtils.hideSoftInput(getContext(), v);
            }
        });
    }

    /**
     * 设置右按钮文字与点击事件，校验输入的验证码
     */
    public void setRightButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        TextView textView = (TextView) contentView.findViewById(R.id.btn_right);
        textView.setText(text);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // With codeLength 4, " ab12 " trims to "ab12" and reaches the listener, "ab1" gets
                // the first toast, and blank input gets the second toast.
                if (!StringUtils.isEmpty(getInputText().trim())) {
                    if (getInputText().trim().length() == codeLength) {
                        if (listener != null) {
                            listener.onClick(CaptchaDialog.this, 0);
                        }
                    } else {
                        ToastUtils.showShortToast(context, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u56fe\u5f62\u9a8c\u8bc1\u7801");
                    }
                } else {
                    ToastUtils.showShortToast(context, "\u8bf7\u8f93\u5165\u56fe\u5f62\u9a8c\u8bc1\u7801");
                }
                // The keyboard is hidden in all three outcomes, even when the input is rejected.
                KeyboardUtils.hideSoftInput(context, v);
            }
        });
    }

    /**
     * 设置刷新验证码按钮事件
     */
    public void setCaptchaClickListener(final DialogInterface.OnClickListener listener) {
        // A click only notifies the listener; reloading the picture is up to it, through
        // getCaptchaImage().
        ImageView imageView = (ImageView) contentView.findViewById(R.id.iv_captcha);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    listener.onClick(CaptchaDialog.this, 0);
                }
            }
        });
    }

    /**
     * 设置验证码输入框长度
     */
    public void setCodeLength(int length) {
        codeLength = length;
        // The LengthFilter stops typing past the length, so too-long input cannot reach the check;
        // too-short input is rejected there. The new array replaces any filters the field already
        // had.
        InputFilter[] filters ={new InputFilter.LengthFilter(codeLength)};
        captchaInput.setFilters(filters);
    }
}
