/*
 * Hands the caller the base request object built by DiscoPayManager.buildBaseRequest; none of the
 * passed objects are read.
 */
package com.sollario.mall.orders.action2;

import android.content.Context;

import com.rensarix.action.CallbackAction;
import com.rensarix.action.callback.ActionCallback;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.utils.RouteConstants;
import com.sollario.mall.orders.utils.DiscoPayManager;

public class GetReqObjectBySkuAction extends CallbackAction {
    private static final String TAG = "getReqObjectbySku_Action";

    @Override
    public String getName() {
        return RouteConstants.getReqObjectBySku;
    }

    @Override
    public void runWithCallback(Context context, ActionCallback callback, Object... objects) {
        try {
            // There is no argument check here, so runWithMessage is reached only when the manager
            // throws, and it carries that exception's message.
            runWithArgs(callback, null, DiscoPayManager.getInstance().buildBaseRequest());
        } catch (Exception e) {
            runWithMessage(callback, e.getMessage());
            Logger.error(TAG, "invoke  : " + e.getMessage());
        }
    }
}
