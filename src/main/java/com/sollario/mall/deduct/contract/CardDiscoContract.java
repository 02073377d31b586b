/*
 * View callbacks for card discounts, card list loading and card checks. List and check failures
 * report an error code, while discount failures report a failure count and the discount item.
 */
package com.sollario.mall.deduct.contract;

import com.sollario.mall.base.actionentity.DiscoInfoItem;
import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.deduct.model.enity.response.CardItem;

import java.util.List;

public interface CardDiscoContract {

    interface CardDiscoView extends MvpView {

        void okDiscoCard(DiscoInfoItem discoInfoItem);

        void failDiscoCard(int failCount, DiscoInfoItem discoInfoItem, String failMsg);

        void okCardList(List<CardItem> cardList);

        void failCardList(String code, String errorMessage);

        void okCardCheck(List<CardItem> cardList);

        void failCardCheck(String code, String errorMessage);

    }

}
