/*
 * Collects a payment code in a single text field and hands it to the caller through listener
 * callbacks. The constructor inflates the layout once and hides the button bars and divider.
 * setButtons shows the confirm bar and wires two paths. Tapping confirm runs the first listener
 * and then closes. Typing six or more characters runs the completion listener, empties the field
 * and then closes. show() asks for the soft keyboard and empties the field on every opening, so a
 * reopened dialog never shows an old entry.
 */
package com.rensarix.maizuo.view.dialog.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.maizuo.main.R;
import com.rensarix.maizuo.utils.StringUtil;

public class PayCodeDialog extends Dialog {

    /**
     * Kept only so show() can look up the input method service.
     */
    private Context context;

    /**
     * Inflated in the constructor, before onCreate, so setTitle, setMessage and setButtons work on
     * it before the dialog is first shown.
     */
    public View contentView;

    public PayCodeDialog(Context context) {
        super(context, R.style.dialog);

        this.context = context;

        // Inflated with no parent; it is attached to the window later by setContentView in
        // onCreate.
        contentView = View.inflate(context, R.layout.layout_customerpaycodedialog, null);

        // 默认隐藏底部按钮区域
        contentView.findViewById(R.id.ll_dialog_yes).setVisibility(View.GONE);
        // No method of this class makes the cancel bar or the divider visible again, so only the
        // confirm bar can ever appear.
        contentView.findViewById(R.id.ll_dialog_no).setVisibility(View.GONE);
        contentView.findViewById(R.id.line_view).setVisibility(View.GONE);

        // The back key can close the dialog without running either listener.
        setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(contentView);

        // Unlike SafeDialog, the window size is left as the layout gives it, so the dialog shows
        // at its own size, centered, with the status bar hidden.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        window.setGravity(Gravity.CENTER);
    }

    @Override
    public void show() {
        super.show();

        // Set on every show, so the keyboard is requested each time the window gains focus, not
        // only the first time.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // 弹出软键盘
        InputMethodManager manager = ((InputMethodManager) this.context
                .getSystemService(Context.INPUT_METHOD_SERVICE));
        // showSoftInput can do nothing while the field has no focus, and toggleSoftInput then
        // flips the keyboard state without needing a focused view.
        manager.showSoftInput(contentView.findViewById(R.id.txt_paycode), 0);
        manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        // The text is emptied after the dialog is shown; the empty text reaches onTextChanged and
        // fails its length check, so nothing fires.
        contentView.findViewById(R.id.txt_paycode).setFocusable(true);
        ((EditText) contentView.findViewById(R.id.txt_paycode)).setText("");
    }

    /**
     * 设置标题.
     *
     * @see android.app.Dialog#setTitle(java.lang.CharSequence)
     */
    @Override
    public void setTitle(CharSequence title) {
        ((TextView) contentView.findViewById(R.id.dialog_title)).setText(title);
        // The visible title lives in the layout's own TextView; the super call only keeps the
        // window title the same.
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
     * Reads the field live. On the six-character path it must be called inside completeListener,
     * because the field is emptied right after.
     */
    public String getPassword() {
        return ((EditText) contentView.findViewById(R.id.txt_paycode)).getText().toString();
    }

    /**
     * 设置确定按钮.
     * <p/>
     * 缺省时隐藏按钮栏
     *
     * @param text             文字标题
     * @param listener         监听器
     * @param completeListener 输入满6位时的监听器
     */
    public void setButtons(CharSequence text, final DialogInterface.OnClickListener listener, final DialogInterface.OnClickListener completeListener) {
        // Both listeners are called without null checks, so pass both. Each call replaces the
        // click listener but adds one more text watcher, so call this once per dialog.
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
                // The listener runs before dismiss(), while the dialog is still showing. The field
                // is not cleared here, so getPassword() still returns the entry.
                listener.onClick(PayCodeDialog.this, 0);

                dismiss();
            }
        });
        ((EditText) this.contentView.findViewById(R.id.txt_paycode)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This fires at six or more characters; a pasted eight-character code fires at
                // once. completeListener runs before the field is cleared, so it can still read
                // getPassword(). The clearing setText("") re-enters this method with empty text,
                // which is ignored.
                if (s != null && !StringUtil.isEmpty(s.toString()) && s.toString().length() >= 6) {
                    completeListener.onClick(PayCodeDialog.this, 0);
                    ((EditText) PayCodeDialog.this.contentView.findViewById(R.id.txt_paycode)).setText("");

                    // The dialog closes on its own once the code is complete, with no confirm tap
                    // needed.
                    dismiss();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
