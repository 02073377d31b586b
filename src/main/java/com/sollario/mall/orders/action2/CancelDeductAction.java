/*
 * Maps the cancel-deduct route name to DiscoPayManager, removing the discount item for the integer
 * type passed as the first argument.
 */
package com.sollario.mall.orders.action2;

import android.content.Context;

import com.rensarix.action.Action;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.utils.RouteConstants;
import com.sollario.mall.orders.utils.DiscoPayManager;

public class CancelDeductAction extends Action {
    private static final String TAG = "CancelDeduct_Action";

    @Override
    public String getName() {
        return RouteConstants.cancelDeduct;
    }

    @Override
    public void execute(Context context, Object... objects) {
        // With no arguments nothing happens; a first argument that is null or not an Integer
        // throws inside the try and is only logged.
        if (objects != null && objects.length > 0) {
            try {
                int type = (int) objects[0];
                DiscoPayManager.getInstance().removeDiscoItem(type);
            } catch (Exception e) {
                Logger.error(TAG, "invoke  : " + e.getMessage());
            }
        }
    }
}
