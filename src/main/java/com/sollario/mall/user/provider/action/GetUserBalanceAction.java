/*
 * Router action that fetches the available balance through getBalance on a fresh UserManager. It
 * returns the balance as the result after a null first argument.
 */
package com.sollario.mall.user.provider.action;

import android.content.Context;

import com.rensarix.action.CallbackAction;
import com.rensarix.action.callback.ActionCallback;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.utils.RouteConstants;
import com.sollario.mall.user.data.UserManager;
import com.sollario.mall.user.callback.BalanceCallback;

public class GetUserBalanceAction extends CallbackAction {

    @Override
    public String getName() {
        return RouteConstants.getUserBalance;
    }

    @Override
    public void runWithCallback(final Context context, final ActionCallback callback, Object... args) {

        // Without a context the caller gets an error message and no request is made.
        if (context == null) {
            runWithMessage(callback, "get params failed");
            return;
        }

        try {

            new UserManager().getBalance(new BalanceCallback() {
                @Override
                public void onBalance(int balance) {

                    // Errors also arrive here as 0, so the caller receives a number rather than a
                    // message.
                    runWithArgs(callback, null, balance);

                }
            });

        } catch (Exception e) {
            // Only synchronous failures reach this path; network errors become a 0 balance
            // instead.
            runWithMessage(callback, e.getMessage());
            Logger.info("GetUserBalance_Action", "GetMobileNumber_Action  : " + e.getMessage());
        }

    }
}
