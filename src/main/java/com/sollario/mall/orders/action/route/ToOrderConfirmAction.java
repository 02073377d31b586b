/*
 * Route action that opens the order confirmation screen, copying a pay order id and a
 * card-delay-check string from the route params into intent extras.
 */
package com.sollario.mall.orders.action.route;

import android.content.Context;
import android.content.Intent;

import com.rensarix.action.Action;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.utils.RouteConstants;
import com.sollario.mall.orders.activity.OrderConfirmActivity;

public class ToOrderConfirmAction extends Action {

    @Override
    public String getName() {
        return RouteConstants.toOrderConfirm;
    }

    @Override
    public void execute(Context context, Object... params) {

        // A null context or null params ends the call silently. params must hold two Strings: a
        // shorter array or a wrong type throws inside the try and is only logged.
        if (context == null || params == null) return;

        try {
            String payOrderId = (String) params[0];
            String cardDelayCheck = (String) params[1];
            Intent intent = new Intent();
            intent.setClass(context, OrderConfirmActivity.class);
            intent.putExtra("Movie_OrderId", payOrderId);
            intent.putExtra("Key_cardDelayCheck", cardDelayCheck);
            // NEW_TASK is needed because context may not be an Activity, and Android requires this
            // flag to start an activity from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.info("ToOrderList_Action", "ToOrderConfirm_Action  : " + e.getMessage());
        }

    }


}
