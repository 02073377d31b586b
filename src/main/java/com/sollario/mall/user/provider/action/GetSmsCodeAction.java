/*
 * Router action that forwards type, mobile, captcha key and captcha code to sendSmsCode on a fresh
 * UserManager. It relays the resulting status and message back to the caller.
 */
package com.sollario.mall.user.provider.action;

import android.content.Context;

import com.rensarix.action.CallbackAction;
import com.rensarix.action.callback.ActionCallback;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.utils.RouteConstants;
import com.sollario.mall.user.data.UserManager;
import com.sollario.mall.user.callback.SmsCodeCallback;

public class GetSmsCodeAction extends CallbackAction {

    @Override
    public String getName() {
        return RouteConstants.getSmsCode;
    }

    @Override
    public void runWithCallback(final Context context, final ActionCallback callback, Object... args) {

        // type, mobile, imgKey and imgCode are all read below
        if (args == null || args.length < 4) {
            // With fewer than four arguments the caller gets a null message and no request is
            // sent.
            runWithMessage(callback, null);
            return;
        }

        try {

            // A non-String argument throws ClassCastException. That exception is only logged, and
            // the callback then receives nothing.
            String type = (String) args[0];
            String mobile = (String) args[1];
            String imgKey = (String) args[2];
            String imgCode = (String) args[3];

            new UserManager().sendSmsCode(type, mobile, imgKey, imgCode, new SmsCodeCallback() {
                @Override
                public void onSmsSent(String code, String msg) {

                    if(callback != null){
                        // Status and message arrive as two arguments; failures give an empty
                        // status and possibly a null message.
                        callback.onMessageWithArgs(code, msg);
                    }

                }
            });

        } catch (Exception e) {
            Logger.info("GetSmsCode_Action", "GetSmsCode_Action  : " + e.getMessage());
        }

    }
}
