/*
 * Full-screen dialog for an SMS code, with a send button, left and right action buttons and an
 * optional tip line. The caller wires the buttons through the setters and, after a code is
 * requested, calls `startCountdown`. That disables the send button and ticks a 60-second countdown
 * once per second on a `Handler` created in `onCreate`. `dismiss` and `reset` remove the pending
 * tick; only `reset` also restores the button and zeroes the count. Because the handler is created
 * in `onCreate`, `startCountdown` needs the dialog to have been shown first.
 */
package com.sollario.mall.base.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.base.R;
import com.sollario.mall.base.utils.KeyboardUtils;
import com.sollario.mall.base.utils.ToastUtils;

/**
 * Dialog for entering an SMS verification code, with a resend countdown on the send button.
 */
public class SmsCodeDialog extends Dialog {

    private Context context;
    private View rootView;
    private EditText codeEditText;
    private Button sendButton;
    /**
     * The no-argument `Handler` constructor binds to the looper of the thread that runs
     * `onCreate`, so ticks run there too.
     */
    private Handler timerHandler;

    /**
     * The pending countdown tick, kept so it can be removed on dismiss, reset or restart.
     */
    private Runnable countdownRunnable;
    /**
     * Seconds left on the countdown; 0 means the send button is idle.
     */
    private int remainSeconds = 0;

    public SmsCodeDialog(@NonNull Context context) {
        super(context, R.style.Dialog);
        this.context = context;
        rootView = View.inflate(context, R.layout.dialog_sms, null);
        codeEditText = (EditText) rootView.findViewById(R.id.et_sms);
        sendButton = (Button) rootView.findViewById(R.id.btn_send);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(rootView);
        timerHandler = new Handler();
    }


    public void showTip(String msg) {
        if (!StringUtils.isEmpty(msg)) {
            TextView tipTv = (TextView) rootView.findViewById(R.id.tv_send_tip);
            tipTv.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility((View) tipTv, View.VISIBLE);
            tipTv.setText(msg);
        }
    }


    /**
     * Only the pending tick is removed. `remainSeconds` and the button label keep their last
     * values until `reset` or a new countdown.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (countdownRunnable != null) {
            timerHandler.removeCallbacks(countdownRunnable);
        }
    }

    /**
     * This returns the field and send button to their initial state and stops any running
     * countdown, so a new send can start right away.
     */
    public void reset() {
        EditText codeEditText = (EditText) rootView.findViewById(R.id.et_sms);
        codeEditText.setText("");
        if (countdownRunnable != null) {
            timerHandler.removeCallbacks(countdownRunnable);
        }
        remainSeconds = 0;
        sendButton.setEnabled(true);
        sendButton.setSelected(false);
        sendButton.setText("获取验证码");

    }

    public void clearInput() {
        codeEditText.setText("");
    }


    public String getInputText() {
        return codeEditText.getText().toString();
    }

    /**
     * The listener receives `which` = 0. The countdown is not started here, so the caller must
     * call `startCountdown` once the request is made.
     */
    public void setSendClickListener(final DialogInterface.OnClickListener listener) {
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    listener.onClick(SmsCodeDialog.this, 0);
                }
                KeyboardUtils.hideKeyboard(SmsCodeDialog.this.getContext(), v);
            }
        });
    }

    public Button getSendButton() {
        return sendButton;
    }

    public void startCountdown() {
        // Removing the old runnable first keeps two countdowns from running at once when this is
        // called again.
        timerHandler.removeCallbacks(countdownRunnable);
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                Logger.info("SMSDialog", "GetDynamicCode==timecount:" + remainSeconds);
                if (remainSeconds > 0) {
                    remainSeconds--;
                } else {
                    remainSeconds = 0;
                }
                // While ticking, the label shows the remaining seconds. When the count reaches 0,
                // the branch below replaces it with the resend label.
                sendButton.setText(remainSeconds + "秒");
                if (remainSeconds == 0) {
                    sendButton.setEnabled(true);
                    sendButton.setSelected(false);
                    sendButton.setText("重发");
                } else {
                    sendButton.setEnabled(false);
                    sendButton.setSelected(true);
                }
                // Reposting stops at 0. From 60, ticks go 59, 58, … down to 0, which re-enables
                // the button; that makes 60 ticks about one second apart.
                if (remainSeconds != 0) {
                    timerHandler.postDelayed(this, 1000);
                }
            }
        };
        // The first tick comes one second after this call, so the button keeps its current label
        // and state until then.
        remainSeconds = 60;
        timerHandler.postDelayed(countdownRunnable, 1000);
    }

    public void setLeftButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        TextView leftBtn = (TextView) rootView.findViewById(R.id.btn_left);
        leftBtn.setText(text);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    listener.onClick(SmsCodeDialog.this, 0);
                }
                KeyboardUtils.hideKeyboard(context, v);
                // The `dismiss` override also stops any running countdown.
                dismiss();
            }
        });
    }

    public void setRightButton(CharSequence text, final DialogInterface.OnClickListener listener) {

        TextView rightBtn = (TextView) rootView.findViewById(R.id.btn_right);
        rightBtn.setText(text);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The code is forwarded only if it is not blank after trimming and is at least six
                // characters long. "123456" passes, while "12345" shows a toast. The dialog stays
                // open in both cases, and the keyboard is hidden either way.
                if (!StringUtils.isEmpty(getInputText().trim()) && getInputText().length() >= 6) {
                    if (listener != null) {
                        listener.onClick(SmsCodeDialog.this, 0);
                    }
                } else {
                    ToastUtils.showShortToast(context, "请输入正确的验证码");
                }
                KeyboardUtils.hideKeyboard(context, v);
            }
        });
    }

}
