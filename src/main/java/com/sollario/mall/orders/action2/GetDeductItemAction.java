/*
 * Returns through the callback the best discount item that DiscoPayManager.getBestItem gives for
 * the integer type in the first argument.
 */
package com.sollario.mall.orders.action2;

import android.content.Context;

import com.rensarix.action.CallbackAction;
import com.rensarix.action.callback.ActionCallback;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.utils.RouteConstants;
import com.sollario.mall.orders.utils.DiscoPayManager;

public class GetDeductItemAction extends CallbackAction {
    private static final String TAG = "getDeductItem_Action";

    @Override
    public String getName() {
        return RouteConstants.getDeductItem;
    }

    @Override
    public void runWithCallback(Context context, ActionCallback callback, Object... objects) {
        if (objects != null && objects.length > 0) {
            try {
                int type = (int) objects[0];
                // The item goes out through runWithArgs with a null first argument. With no
                // arguments, runWithMessage gets null instead; a failed cast or manager error
                // sends it the exception message.
                runWithArgs(callback, null, DiscoPayManager.getInstance().getBestItem(type));
            } catch (Exception e) {
                runWithMessage(callback, e.getMessage());
                Logger.error(TAG, "invoke  : " + e.getMessage());
            }
        } else {
            runWithMessage(callback, null);
        }
    }
}
