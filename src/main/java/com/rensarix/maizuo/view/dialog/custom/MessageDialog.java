/*
 * Adds nothing of its own: the constructor passes the context straight to SafeDialog.
 */
package com.rensarix.maizuo.view.dialog.custom;

import android.content.Context;

/**
 * 消息提示框（标题、内容、确定/取消按钮），即 SafeDialog
 */
public class MessageDialog extends SafeDialog {

    public MessageDialog(Context context) {
        super(context);
    }
}
