/*
 * Asks DiscoPayManager how many discount items match a deduction type and passes the count to the
 * caller whenever the manager invokes MatchNumCallback, which may be after runWithCallback has
 * returned.
 */
package com.sollario.mall.orders.action2;

import android.content.Context;

import com.rensarix.action.CallbackAction;
import com.rensarix.action.callback.ActionCallback;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.utils.RouteConstants;
import com.sollario.mall.orders.utils.DiscoPayManager;

public class RequestDeductFitNumAction extends CallbackAction {
    private static final String TAG = "RequestDeductFitNum_Action";

    @Override
    public String getName() {
        return RouteConstants.loadDedutiMatchNum;
    }

    @Override
    public void runWithCallback(final Context context, final ActionCallback callback, Object... objects) {
        // A null context is rejected along with missing arguments, because the context is handed
        // to loadMatchNumByType; both cases send a null message through runWithMessage.
        if (context != null && objects != null && objects.length > 0) {
            try {
                int dedutiType = (int) objects[0];
                DiscoPayManager.getInstance().loadMatchNumByType(context, dedutiType, new DiscoPayManager.MatchNumCallback() {
                    @Override
                    public void onMatchNum(int num) {
                        // The count is boxed and sent through runWithArgs with a null first
                        // argument, in the same form the other callback actions use.
                        runWithArgs(callback, null, num);
                    }
                });
            } catch (Exception e) {
                runWithMessage(callback, e.getMessage());
                Logger.error(TAG, "invoke  : " + e.getMessage());
            }
        } else {
            runWithMessage(callback, null);
        }
    }
}
