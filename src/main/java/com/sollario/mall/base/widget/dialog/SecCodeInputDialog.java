/*
 * Full-screen dialog with one code field, a close button and a link that opens a web page whose
 * URL comes from app config. `show()` focuses the field and toggles the soft keyboard 200 ms
 * later, on a one-shot `Timer`. `setCompleteListener` adds a text watcher that passes the field's
 * text to the caller whenever a change leaves at least six characters, then schedules the keyboard
 * to hide. The caller can use `showError` to reveal an error line and `clearInput` to empty the
 * field. Every delayed action creates its own `Timer` and cancels it after running.
 */
package com.sollario.mall.base.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.R;
import com.sollario.mall.base.config.ConfigUtils;
import com.sollario.mall.base.utils.ProviderRouter;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Dialog for entering the security code; notifies the listener once six characters are typed.
 */

public class SecCodeInputDialog extends Dialog {
    private final String TAG = "SecCodeInputDialog";
    private Context context;

    public static interface OnCodeInputListener {
        public void onComplete(String pwd);
    }


    private View rootView;

    /**
     * Inflating in the constructor lets `getInputCode`, `showError`, `clearInput` and
     * `setCompleteListener` reach the views before `onCreate` has run.
     */
    public SecCodeInputDialog(@NonNull Context context) {
        super(context, R.style.Dialog);
        rootView = View.inflate(context, R.layout.dialog_secodeinput, null);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(rootView);
        rootView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
                // The dialog is dismissed first; the keyboard is hidden 200 ms later through the
                // timer.
                hideKeyboardDelayed();
            }
        });

        rootView.findViewById(R.id.tv_promt).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Any exception from the config lookup or routing is logged, and the tap then
                // does nothing.
                try {
                    ProviderRouter.getInstance().openWeb(context, null, "修改安全密码",
                            ConfigUtils.getInstance().getConfig(context).getSecPwdUrl());

                } catch (Exception e) {
                    Logger.info(TAG, "openWeb  : " + e.getMessage());
                }
            }
        });

    }

    /**
     * Each call creates a new `Timer`, and the `finally` block cancels it so its thread ends after
     * the single run, even when the view or service lookup throws.
     */
    private void hideKeyboardDelayed() {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    EditText editText = (EditText) rootView.findViewById(R.id.txt_paycode);
                    InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    }
                } catch (Exception e) {
                    Logger.info(TAG, "onTextChanged  : " + e.getMessage());
                } finally {
                    timer.cancel();
                }
            }
        }, 200);
    }

    public void showError(String errorTxt) {
        TextView errorText = (TextView) rootView.findViewById(R.id.tv_error);
        // Nothing in this class hides the error line again, so it stays visible until the layout
        // is recreated.
        errorText.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility((View) errorText, View.VISIBLE);
        errorText.setText(errorTxt);
    }

    public String getInputCode() {
        EditText editText = (EditText) rootView.findViewById(R.id.txt_paycode);
        return editText.getText().toString();
    }

    /**
     * Each call adds another watcher and none are removed, so calling this twice makes every
     * qualifying edit notify two listeners.
     */
    public void setCompleteListener(final OnCodeInputListener listener) {
        EditText editText = (EditText) rootView.findViewById(R.id.txt_paycode);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Logger.info(TAG, "onTextChanged  : " + s.length() + "   " + count);
                // The check is ≥ 6, not == 6, so it fires on every change that leaves six or more
                // characters. Typing "123456" fires once, and typing a seventh character fires
                // again with all seven.
                if (s.length() >= 6) {
                    if (listener != null) {
                        listener.onComplete(getInputCode());
                    }
                    hideKeyboardDelayed();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void show() {
        super.show();
        VdsAgent.showDialog((Dialog) this);

        // Focus and keyboard are requested 200 ms after `super.show()`. The timer is cancelled
        // only when no exception occurs; on an error, only a log line is written.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    Logger.info("SecCodeInputView", "show()  : dialog " );
                    final EditText editText = (EditText) rootView.findViewById(R.id.txt_paycode);
                    editText.setFocusable(true);
                    editText.setFocusableInTouchMode(true);
                    editText.requestFocus();
                    final InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        // `toggleSoftInput` flips keyboard visibility, so focus is requested again
                        // between the two toggles.
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        editText.requestFocus();
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    timer.cancel();
                } catch (Exception e) {
                    Logger.info(TAG, "show  : " + e.getMessage());
                }
            }
        }, 200);

    }

    public void clearInput() {
        EditText codeEditText = (EditText) rootView.findViewById(R.id.txt_paycode);
        // Setting empty text runs the watcher with length 0, which is below six, so no completion
        // callback fires.
        codeEditText.setText("");
    }


}
