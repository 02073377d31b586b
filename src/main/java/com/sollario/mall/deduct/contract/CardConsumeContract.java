/*
 * View callbacks for card consumption records: the list of consumed items on success, or an error
 * code and message on failure.
 */
package com.sollario.mall.deduct.contract;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.deduct.model.enity.response.ConsumeItem;

import java.util.List;

public interface CardConsumeContract {

    interface CardConsumeView extends MvpView {

        void okCardConsume(List<ConsumeItem> consumeList);

        void failCardConsume(String code, String errorMessage);
    }


}
