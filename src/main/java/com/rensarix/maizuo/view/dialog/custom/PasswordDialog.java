/*
 * Adds nothing to ValidCodeDialog: the constructor forwards the context and the SharedPreferences
 * instance unchanged to the superclass.
 */
package com.rensarix.maizuo.view.dialog.custom;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 短信验证码输入框：getPassword 取输入的验证码，setPasswordText 显示错误提示，即 ValidCodeDialog
 */
public class PasswordDialog extends ValidCodeDialog {

    public PasswordDialog(Context context, SharedPreferences preferences) {
        super(context, preferences);
    }
}
