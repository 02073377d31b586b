/*
 * Route action that answers the out-ticket request by loading the user's orders through
 * OrderUtils, passing the caller's callback along so that results reach the requester.
 */
package com.sollario.mall.orders.action.route;

import android.content.Context;

import com.rensarix.action.CallbackAction;
import com.rensarix.action.callback.ActionCallback;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.utils.RouteConstants;
import com.sollario.mall.orders.utils.OrderUtils;

public class GetOutTicketAction extends CallbackAction {

    @Override
    public String getName() {
        return RouteConstants.getOutTicketOrder;
    }

    @Override
    public void runWithCallback(Context context, ActionCallback callback, Object... params) {
        try {
            OrderUtils.getInstance().loadUserOrders(callback);
        } catch (Exception e){
            Logger.info("GetOutTicketOrder_Action", "GetSmsCode_Action  : " + e.getMessage());
        }
    }


}
