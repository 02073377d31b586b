/*
 * Declares the order-detail view callbacks for loading end, code lookup success or failure, detail
 * data with a time string, cancellation with tips, status-change reloads and refresh results.
 */
package com.sollario.mall.orders.contract;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.orders.model.entity.OrderDetail;
import com.sollario.mall.orders.model.entity.RespGbCode;

public interface OrderDetailContract {

    interface OrderDetailView extends MvpView {

        void endLoading();

        //顺风码查询。成功
        void okGbCode(RespGbCode respGbCode);
        //顺风码查询。失败
        void failGbCode(String errCode,String errMsg);

        //返回订单详情
        void okOrderDetail(OrderDetail orderDetail, String allTime);

        //取消订单成功
        void okCancelOrder(String orderCode, String tips);
        //检测到支付状态切换，需要刷新订单详情
        void okOrderDetail_statusChanged(String orderCode);

        /**
         * The request type comes first and the result second, the reverse of the argument order in
         * OrderListView.okRefreshTicket(code, requestType).
         */
        void okRefresh(int requestType, int refreshResult);

    }
}
