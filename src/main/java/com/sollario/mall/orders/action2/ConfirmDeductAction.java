/*
 * Maps the confirm-deduct route name to DiscoPayManager.applyChecked, which takes no arguments, so
 * any passed objects are ignored.
 */
package com.sollario.mall.orders.action2;

import android.content.Context;

import com.rensarix.action.Action;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.utils.RouteConstants;
import com.sollario.mall.orders.utils.DiscoPayManager;

public class ConfirmDeductAction extends Action {
    private static final String TAG = "ConfirmDeduct_Action";

    @Override
    public String getName() {
        return RouteConstants.confirmDeduct;
    }

    @Override
    public void execute(Context context, Object... objects) {
        // Any exception from the manager is logged under TAG and not rethrown, so the caller gets
        // no sign of failure.
        try {
            DiscoPayManager.getInstance().applyChecked();
        } catch (Exception e) {
            Logger.error(TAG, "invoke  : " + e.getMessage());
        }
    }
}
