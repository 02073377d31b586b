/*
 * Shows or hides the soft keyboard for a view through InputMethodManager, and reports whether the
 * device CPU ABI is x86.
 */
package com.rensarix.maizuo.utils;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtil {
    /**
     * 显示虚拟键盘
     *
     * @param edit
     */
    public static void showKeyboard(EditText edit) {
        edit.setFocusable(true);
        // Puts the cursor at the end of the existing text before focusing.
        edit.setSelection(edit.getText().length(), edit.getText().length());
        edit.setFocusableInTouchMode(true);
        edit.requestFocus();
        InputMethodManager imm = (InputMethodManager) edit.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is requested first because showSoftInput acts on the view that will receive input.
        imm.showSoftInput(edit, 0);
    }

    /**
     * 隐藏虚拟键盘
     *
     * @param view
     */
    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides only while the input method is active for some view.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    public static boolean isX86Cpu() {
        // Checks both the primary and the secondary ABI string.
        return Build.CPU_ABI.equals("x86") || Build.CPU_ABI2.equals("x86");
    }
}
