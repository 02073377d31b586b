/*
 * Exposes the captcha fetch as a router action. It runs getImgCode on a fresh UserManager and
 * turns the result into ActionCallback calls.
 */
package com.sollario.mall.user.provider.action;

import android.content.Context;

import com.rensarix.action.CallbackAction;
import com.rensarix.action.callback.ActionCallback;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.callback.ResultCallback;
import com.sollario.mall.base.utils.RouteConstants;
import com.sollario.mall.user.data.UserManager;

public class GetImgCodeAction extends CallbackAction {

    @Override
    public String getName() {
        return RouteConstants.getImgCode;
    }

    @Override
    public void runWithCallback(final Context context, final ActionCallback callback, Object... args) {
        try {

            // A new instance is used instead of getInstance, so this request sits in its own
            // disposable set.
            new UserManager().getImgCode(new ResultCallback() {
                @Override
                public void onFailureWithCode(String resultCode, String imgUrl, int length) {
                    // Success path: the first result is empty, followed by the captcha key, image
                    // URL and code length.
                    callback.finishWith("", resultCode, imgUrl, length);
                }

                @Override
                public void onFailure(String msgCode, String msg) {
                    // Failures send only the message; the code is dropped.
                    callback.onMessage(msg);
                }
            });

        } catch (Exception e) {
            // Only synchronous errors land here. Results arriving later go through the callbacks
            // above.
            Logger.error("GetImgCode_Action", "invoke  : " + e.getMessage());
        }

    }
}
