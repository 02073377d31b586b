/*
 * Declares payment view callbacks: the available pay ways, a pay result with an int hold value and
 * order code, and a failure that carries the order code.
 */
package com.sollario.mall.orders.contract;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.base.utils.third.RespPay;
import com.sollario.mall.orders.model.entity.RespPayWay;

import java.util.List;

public interface PayWayContract {

    interface PayWayView extends MvpView {

        void failPay(String orderCode);

        void okPayWays(List<RespPayWay> payWayList);

        void okPay(int hold,RespPay respPay, String orderCode);

    }
}
