/*
 * View callbacks for a card screen that loads details, refreshes the card token, binds and unbinds
 * cards, fetches passwords, applies discounts, checks which cards fit an order and handles delay
 * options. Most operations pair an ok method with a fail method taking a code and message. The
 * three delay callbacks have no failure counterpart.
 */
package com.sollario.mall.deduct.contract;

import com.sollario.mall.base.actionentity.DiscoInfoItem;
import com.sollario.mall.base.actionentity.RespCardDelayCheck;
import com.sollario.mall.base.actionentity.Respverify;
import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.deduct.model.enity.response.CardDetail;
import com.sollario.mall.deduct.model.enity.response.CardItem;
import com.sollario.mall.deduct.model.enity.response.CardPassword;
import com.sollario.mall.deduct.model.enity.response.RespCardBind;
import com.sollario.mall.deduct.model.enity.response.RespCardDelay;

import java.util.List;

public interface CardContract {

    interface CardView extends MvpView {

        void okCardDetail(CardDetail data);

        void failCardDetail(String code, String errorMessage);

        /**
         * Token refresh and unbinding report success without a payload.
         */
        void okUpdateCardToken();

        void failUpdateCardToken(String code, String errorMessage);

        void okBind(RespCardBind respCardBind);

        void failBind(String code, String errorMessage);

        void okCardPassword(CardPassword cardPassword);

        void failCardPass(String code, String errorMessage);

        void okRemoveBind();

        void failRemoveBind(String code, String errorMessage);

        void okDiscoCard(DiscoInfoItem discoInfoItem);

        /**
         * Unlike the other failures, this one carries a failure count and the affected item
         * instead of an error code.
         */
        void failDiscoCard(int failCount, DiscoInfoItem discoInfoItem, String errorMessage);

        void okIsFitOrder(List<CardItem> cardItemList);

        void failIsFitOrder(String code, String errorMessage);

        void okDelayType(RespCardDelayCheck delayCheck);

        void okFreeDelay(RespCardDelay cardDelay);

        void okPayDelayOrder(Respverify respverify);
    }


}
