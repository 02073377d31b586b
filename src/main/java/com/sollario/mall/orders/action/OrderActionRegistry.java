/*
 * Registers the order module's route actions under the order provider's name, so that requests
 * routed to that provider can reach the five order actions by their action names. The parent's
 * init runs before the five registrations.
 */
package com.sollario.mall.orders.action;

import com.rensarix.action.ActionRegistry;
import com.sollario.mall.base.utils.RouteConstants;
import com.sollario.mall.orders.action.route.GetOutTicketAction;
import com.sollario.mall.orders.action.route.ToOrderConfirmAction;
import com.sollario.mall.orders.action.route.ToOrderDetailAction;
import com.sollario.mall.orders.action.route.ToOrderListAction;
import com.sollario.mall.orders.action.route.ToPayResultAction;

public class OrderActionRegistry extends ActionRegistry {

    @Override
    public String getName() {
        return RouteConstants.orderProvider;
    }

    @Override
    public void init() {
        super.init();
        register(new ToOrderListAction());
        register(new ToOrderConfirmAction());
        register(new ToPayResultAction());
        register(new GetOutTicketAction());
        register(new ToOrderDetailAction());
    }
}
