/*
 * Adds nothing to PayCodeDialog: the only constructor passes the context straight to the
 * superclass.
 */
package com.rensarix.maizuo.view.dialog.custom;

import android.content.Context;

/**
 * 支付密码输入框：输满后回调，getPassword 取输入的密码，即 PayCodeDialog
 */
public class PayPasswordDialog extends PayCodeDialog {

    public PayPasswordDialog(Context context) {
        super(context);
    }
}
