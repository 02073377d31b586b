/*
 * View callbacks for card counts: the count data on success, or an error code and message on
 * failure.
 */
package com.sollario.mall.deduct.contract;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.deduct.model.enity.response.CardCount;

public interface CardCountContract {

    interface CardCountView extends MvpView {

        void okLoadCardCount(CardCount data);

        void failLoadCardCount(String code, String errorMessage);

    }

}
