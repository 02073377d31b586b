/*
 * View callbacks delivering coupon lists, either the available coupons or coupons fetched by ids.
 * No failures are reported.
 */
package com.sollario.mall.deduct.contract;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.deduct.model.enity.CashCouponList;

public interface CouponContract {

    interface CouponView extends MvpView {

        void okAvailableCoupon(CashCouponList data);

        void okCouponByIds(CashCouponList data);

    }


}
