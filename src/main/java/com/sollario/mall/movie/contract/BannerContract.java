/*
 * Callbacks a banner view implements so a presenter can deliver list, single or detail banner
 * results, report failures as code and message, and signal that a refresh ended.
 */
package com.sollario.mall.movie.contract;

import com.sollario.mall.base.banner.model.CommonBanner;
import com.sollario.mall.base.banner.model.SimpleBanner;
import com.sollario.mall.base.mvp.MvpView;

import java.util.List;

public interface BannerContract {
    interface View2 extends MvpView {
        void okBannerList(List<CommonBanner> bannerList);
        void okBanner(SimpleBanner banner);
        void okBannerDetail(SimpleBanner bannerDetail);
        void failBanner(String errCode, String info);
        void onBannerRefreshEnd();
    }
}
