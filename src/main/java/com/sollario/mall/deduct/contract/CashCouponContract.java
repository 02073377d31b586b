package com.sollario.mall.deduct.contract;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.deduct.model.enity.CashCoupon;
import com.sollario.mall.deduct.model.enity.CashCouponList;

public interface CashCouponContract {

    interface CashCouponView extends MvpView {

        /**
         * The response code and message are passed back along with the bound coupon.
         */
        void okBind(String code, String msg, CashCoupon data);

        void failCouponList(CashCouponList data);

    }

}
