/*
 * View callbacks for loading cards: the loaded card list on success, or an error code and message
 * on failure.
 */
package com.sollario.mall.deduct.contract;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.deduct.model.enity.response.CardItem;

import java.util.List;

public interface CardLoadContract {

    interface CardLoadView extends MvpView {

        void okCardLoad(List<CardItem> cardList);

        void failCardLoad(String code, String errorMessage);

    }


}
