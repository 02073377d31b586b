/*
 * A single view callback delivering the card help list. No failure callback is declared.
 */
package com.sollario.mall.deduct.contract;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.deduct.model.enity.response.CardHelpList;

public interface CardHelpContract {

    interface CardHelpView extends MvpView {

        void okHelpList(CardHelpList cardHelpList);
    }

}
