/*
 * Returns the current session's stored mobile number to the router caller. If no context is given,
 * or the lookup throws, the caller gets an error message instead.
 */
package com.sollario.mall.user.provider.action;

import android.content.Context;

import com.rensarix.action.CallbackAction;
import com.rensarix.action.callback.ActionCallback;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.utils.RouteConstants;
import com.sollario.mall.base.utils.helpers.UserSession;

public class GetMobileNumberAction extends CallbackAction {

    @Override
    public String getName() {
        return RouteConstants.getMobileNumber;
    }

    @Override
    public void runWithCallback(final Context context, ActionCallback callback, Object... args) {

        // Without a context the session cannot be read, so the caller receives "get params
        // failed".
        if (context == null) {
            runWithMessage(callback, "get params failed");
            return;
        }

        try {

            // The first result argument is null and the mobile number follows, matching the other
            // callback actions.
            runWithArgs(callback, null, UserSession.getInstance().getMobile(context));

        } catch (Exception e) {
            // The exception message goes to the caller before it is logged.
            runWithMessage(callback, e.getMessage());
            Logger.info("GetMobileNumber_Action", "GetMobileNumber_Action  : " + e.getMessage());
        }

    }
}
