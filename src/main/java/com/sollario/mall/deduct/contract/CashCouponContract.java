package com.sollario.mall.deduct.contract;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.deduct.model.enity.CashCoupon;
import com.sollario.mall.deduct.model.enity.CashCouponList;

public interface CashCouponContract {

    interface CashCouponView extends MvpView {

        /**
         * The cmd and mobile are passed back along with the bound coupon.
         */
        void okBind(String cmd, String mobile, CashCoupon data);

        void failCouponList(CashCouponList data);

    }

}
