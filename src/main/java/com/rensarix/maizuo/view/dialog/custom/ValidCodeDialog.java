/*
 * Asks the server to send an SMS code and collects the code typed in reply. The constructor wires
 * the send button. A tap builds a PostSendSms from stored user data and device details and runs
 * SendSmsTask on the thread pool. The countdown starts in onPreExecute, before any reply. On a
 * null reply or a non-"0" status the countdown is reset and an error is shown; on success the
 * error line is hidden and the countdown keeps running. The countdown value, its runnable and the
 * handler belong to the dialog, so every task instance works on the same timer.
 */
package com.rensarix.maizuo.view.dialog.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.utils.DeviceInfo;
import com.rensarix.maizuo.main.R;
import com.rensarix.maizuo.ob.requestOb.PostSendSms;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.utils.PrefsHelper;
import com.rensarix.maizuo.utils.StringUtil;

/**
 * SMS verification dialog. The send button requests a code and starts a 60-second countdown on
 * itself. The yes and no callbacks never dismiss, so the caller decides when to close, e.g. after
 * checking getPassword().
 */
public class ValidCodeDialog extends Dialog {

    /**
     * Sent as the SMS type with every request from this dialog.
     */
    private final String smsType = "8";
    /**
     * Supplied by the caller and read on every tap, so the current user id and session key are
     * sent each time.
     */
    SharedPreferences preferences;
    private Context context;
    /**
     * Held on the dialog, not on a task, so a later task can remove the tick a previous task
     * scheduled.
     */
    private Runnable countdownRunnable;
    /**
     * Seconds left before the button can be used again; 0 means idle.
     */
    private int countdown = 0;
    /**
     * Bound to the looper of the thread that builds the dialog. Ticks run on that thread and
     * change the button there.
     */
    private Handler handler = new Handler();
    public View contentView;

    public ValidCodeDialog(Context context, SharedPreferences preferences) {
        super(context, R.style.dialog);

        this.context = context;
        this.preferences = preferences;

        contentView = View.inflate(context, R.layout.layout_customervalidedialog, null);

        //默认隐藏底部按钮区域
        contentView.findViewById(R.id.ll_dialog_yes).setVisibility(View.GONE);
        contentView.findViewById(R.id.ll_dialog_no).setVisibility(View.GONE);
        contentView.findViewById(R.id.line_view).setVisibility(View.GONE);

        // Wired in the constructor, so sending works whether or not the caller adds any yes or no
        // buttons.
        setupSendButton();

        setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(contentView);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Pans the full-screen window so the focused field stays above the keyboard, instead of
        // resizing it.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        window.setGravity(Gravity.CENTER);

        // 铺满整个屏幕
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // For example, a display 1080 pixels wide and 1920 high gives a window 1080 by 1920, fixed
        // at the first onCreate.
        params.height = dm.heightPixels;
        params.width = dm.widthPixels;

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
        TextView yesTextView = (TextView) contentView
                .findViewById(R.id.dialog_yes);
        yesTextView.setText(text);
        yesTextView.setVisibility(View.VISIBLE);

        contentView.findViewById(R.id.ll_dialog_yes).setVisibility(
                View.VISIBLE);

        yesTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Unlike SafeDialog there is no dismiss() here. The caller may call setPasswordText and
                // keep the dialog open.
                listener.onClick(ValidCodeDialog.this, 0);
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
        contentView.findViewById(R.id.line_view).setVisibility(View.VISIBLE);

        noTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // No dismiss here either; closing is left to the listener.
                listener.onClick(ValidCodeDialog.this, 0);
            }
        });
    }

    /********************************************************
     * self logic
     ********************************************************/

    private void setupSendButton() {
        contentView.findViewById(R.id.btn_validcode).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Missing preference values are sent as empty strings, not null.
                PostSendSms request = new PostSendSms();
                request.setUserId(PrefsHelper.getString(preferences, "userId", ""));
                request.setSessionKey(PrefsHelper.getEncryptedString(preferences, "sessionKey", ""));
                request.setSmsType(smsType);
                request.setClientID(DeviceInfo.getInstance().getClientId(context));
                request.setChannelID(DeviceInfo.getInstance().getChannelId(context));
                request.setVersion(DeviceInfo.getInstance().getVersionName(context));

                // The thread pool lets this request run alongside other AsyncTasks instead of
                // queueing behind them. During the countdown the button is not clickable, which
                // stops repeat sends.
                new SendSmsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
            }
        });
    }

    public String getPassword() {
        // Reads the code field live, so it can be called from the yes listener before deciding
        // whether to close.
        return ((EditText) contentView.findViewById(R.id.ext_validcode)).getText().toString();
    }

    /**
     * Writes the given text into the error line and makes it visible. handleResult uses it for
     * send failures, and callers can use it for their own messages.
     */
    public void setPasswordText(String error) {
        ((TextView) contentView.findViewById(R.id.txt_error)).setText(error);
        contentView.findViewById(R.id.txt_error).setVisibility(View.VISIBLE);
    }

    /**
     * Hides the error line and empties it; called only after a successful send.
     */
    private void clearError() {
        ((TextView) contentView.findViewById(R.id.txt_error)).setText("");
        contentView.findViewById(R.id.txt_error).setVisibility(View.GONE);
    }

    private class SendSmsTask extends AsyncTask<Object, Void, ResponseEntity> {
        /**
         * Set only when the first tick runs, one second after the countdown starts.
         */
        Button button = null;

        @Override
        protected ResponseEntity doInBackground(Object... params) {
            return requestSms(params);
        }

        @Override
        protected void onPostExecute(ResponseEntity result) {
            // The raw result is cast to ResponseEntity<Object> for handleResult; the cast is
            // unchecked at runtime.
            handleResult((ResponseEntity<Object>) result);
        }

        /**
         * 启动计时任务
         */
        public void startCountdown() {
            // Removes any pending tick from an earlier task before the runnable is replaced, so
            // two countdowns never run at once.
            handler.removeCallbacks(countdownRunnable);
            countdownRunnable = new Runnable() {
                @Override
                public void run() {
                    // Tracing from 60: the first tick, after one second, gives 59 and the label
                    // "重发(59)". The sixtieth tick, after sixty seconds, reaches 0.
                    if (countdown > 0) {
                        countdown = countdown - 1;
                    } else {
                        countdown = 0;
                    }

                    button = (Button) contentView.findViewById(R.id.btn_validcode);
                    button.setText("重发("
                            + countdown + ")");

                    // At 0 the retry label just written is replaced with the send text, and the
                    // button becomes clickable again.
                    if (countdown == 0) {
                        // 非计时状态
                        button.setTextColor(context.getResources().getColor(R.color.white));
                        button.setClickable(true);
                        button.setSelected(false);
                        button.setText("发送验证码");
                    } else {
                        // 计时状态
                        button.setTextColor(context.getResources().getColor(R.color.black_54));
                        button.setClickable(false);
                        button.setSelected(true);
                    }

                    // 继续运行
                    if (countdown != 0) {
                        // The tick reschedules itself only while counting, so the chain stops by
                        // itself at 0.
                        handler.postDelayed(this, 1000);
                    }
                }
            };

            // The count is set before the first post, so the first tick already reads 60.
            countdown = 60;
            handler.removeCallbacks(countdownRunnable);
            handler.postDelayed(countdownRunnable, 1000);
        }

        /**
         * 重置计时器
         */
        private void resetCountdown() {
            // removeCallbacks runs first, so the pending tick is cancelled even if button is still
            // null because no tick has run yet. In that case the button never left its idle state.
            try {
                handler.removeCallbacks(countdownRunnable);// 取消运行

                countdown = 0;

                // 非计时状态
                button.setTextColor(context.getResources().getColor(R.color.white));
                button.setClickable(true);
                button.setSelected(false);
                button.setText("发送验证码");
            } catch (Exception e) {
            }
        }

        /*
         * (non-Javadoc)
         *
         * @see android.os.AsyncTask#onPreExecute()
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // 启动计时器
            startCountdown();
        }

        protected ResponseEntity<Object> requestSms(Object... param) {
            ServerDbImpl serverDb = new ServerDbImpl();
            // Runs on a worker thread; params[0] must be the PostSendSms built in the click
            // handler.
            return serverDb.sendSms((PostSendSms) param[0]);
        }

        protected void handleResult(ResponseEntity<Object> jsonResult) {
            // Shown when the reply is null, or when it has a failing status but an empty errmsg.
            String errorString = "获取验证码失败,请重试!";
            if (jsonResult == null) {
                resetCountdown();
                setPasswordText(errorString);
            } else {
                if (!StringUtil.isEmpty(jsonResult.getErrmsg())) {
                    errorString = jsonResult.getErrmsg();
                }

                // Success is only the string "0"; any other status, including null, counts as
                // failure.
                if (!"0".equals(jsonResult.getStatus())) {
                    setPasswordText(errorString);
                    // 异常或错误时,重置计时器
                    resetCountdown();
                } else {
                    // On success the countdown is left running, so the user still waits out the 60
                    // seconds before resending.
                    clearError();
                }
            }
        }

    }
}
