/*
 * Dialog in R.style.Dialog whose entire content is one single-line EditText, created in the
 * constructor.
 */
package com.sollario.mall.base.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Window;
import android.widget.EditText;

import com.sollario.mall.base.R;

/**
 * 单行文字输入框
 */
public class InputDialog extends Dialog {
    private EditText editText;

    public InputDialog(@NonNull Context context) {
        super(context, R.style.Dialog);
        editText = new EditText(context);
        editText.setSingleLine(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(editText);
    }
}
