/*
 * Declares the callbacks MovieOrderListActivity implements: start and end of loading around
 * requests, a page of orders or an error code, a ticket refresh result, and a request to pay for
 * an order.
 */
package com.sollario.mall.orders.contract;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.orders.model.entity.OrderItem;
import com.sollario.mall.orders.model.entity.OrderList;

public interface OrderListContract {
    interface OrderListView extends MvpView {

        void startLoading();

        void endLoading();

        //订单列表返回
        void okOrderList(OrderList orderList);

        //订单列表加载失败
        void failOrderList(String errCode);

        //刷新电子票
        void okRefreshTicket(int code, int requestType);

        //去支付
        void toPay(OrderItem orderItem, int orderState);//orderState:订单状态

    }

}
