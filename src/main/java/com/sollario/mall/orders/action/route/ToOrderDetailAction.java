/*
 * Route action that opens an order's detail page through OrderUtils, passing the order id and an
 * int status taken from the route params.
 */
package com.sollario.mall.orders.action.route;

import android.content.Context;

import com.rensarix.action.Action;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.utils.RouteConstants;
import com.sollario.mall.orders.utils.OrderUtils;

public class ToOrderDetailAction extends Action {
    @Override
    public String getName() {
        return RouteConstants.toOrderDetail;
    }

    @Override
    public void execute(Context context, Object... params) {

        // Both an order id and a status are required. The casts run outside the try, so a
        // non-String id, or a status that is not an Integer, throws to the caller instead of being
        // logged.
        if (params == null || params.length < 2) return;

        String orderId = (String) params[0];
        int orderStatus = -1;
        if (params.length >= 2) {
            orderStatus = (int) params[1];
        }
        try {
            OrderUtils.getInstance().openOrderDetailWithStatus(context, orderId, orderStatus);
        } catch (Exception e) {
            Logger.info("ToOrderDetial_Action", "ToOrderList_Action  : " + e.getMessage());
        }

    }
}
