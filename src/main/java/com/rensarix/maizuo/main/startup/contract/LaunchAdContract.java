/*
 * Declares the two callbacks a launch-ad presenter reports to: one receives a loaded Ad, the other
 * signals failure.
 */
package com.rensarix.maizuo.main.startup.contract;

import com.rensarix.maizuo.main.startup.model.entity.Ad;
import com.sollario.mall.base.mvp.MvpView;

public class LaunchAdContract {

    /**
     * 启动广告页View
     */
    public interface AdView extends MvpView {

        void okLoadAd(Ad ad);

        void failLoadAd();
    }
}
