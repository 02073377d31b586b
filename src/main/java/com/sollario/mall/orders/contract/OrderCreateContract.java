/*
 * Declares the order-creation view callbacks for page data, order result, payment and balance.
 * getOrderId is the only one that returns a value, letting the caller read the current order id
 * from the view.
 */
package com.sollario.mall.orders.contract;

import com.sollario.mall.base.http.ApiResponse;
import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.orders.model.entity.RespCreateOrder;
import com.sollario.mall.orders.model.entity.thirdorder.OrderInfo;

public interface OrderCreateContract {

    interface OrderCreateView extends MvpView {
        void showPageData(int showKnb,int total, OrderInfo orderInfo);//页面初始展示信息

        void okOrder(ApiResponse<RespCreateOrder> response);//下单成功

        void toPay(RespCreateOrder orderBaseBean);//支付

        void okDiscoBalance();//余额查询返回

        String getOrderId();
    }

}
