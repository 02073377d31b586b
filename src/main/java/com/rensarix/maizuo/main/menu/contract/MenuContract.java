/*
 * Callbacks a menu screen implements so a presenter can deliver navigation bar entries or signal a
 * failed load.
 */
package com.rensarix.maizuo.main.menu.contract;

import com.rensarix.maizuo.main.menu.model.entity.NavigateBarInfo;
import com.sollario.mall.base.mvp.MvpView;

import java.util.List;

public interface MenuContract {

    interface MenuView extends MvpView {


        void showNavigateBars(List<NavigateBarInfo> infos);

        void showLoadFailed();


    }
}
