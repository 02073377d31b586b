/*
 * Declares the callbacks a banner view receives: a banner list or a failure code and message, a
 * simple order summary, and a pay result id paired with its order code.
 */
package com.sollario.mall.orders.contract;

import com.sollario.mall.base.banner.model.SimpleBanner;
import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.orders.model.entity.OrderSimpleInfo;

import java.util.List;

public interface BannerContract {

    interface BannerView extends MvpView {

        void okBanner(List<SimpleBanner> banners);

        void failBanner(String errCode, String errMsg);

        void okOrderDetail(OrderSimpleInfo orderSimpleInfo);

        void okPayStatus(String payResultId, String orderCode);
    }


}
