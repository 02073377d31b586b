/*
 * View callbacks for card binding: a successful bind with its response, a failure with code and
 * message, and the card password change flag result.
 */
package com.sollario.mall.deduct.contract;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.deduct.model.enity.response.RespCardBind;
import com.sollario.mall.deduct.model.enity.response.RespCardPassChangeFlag;

public interface CardBindContract {

    interface CardBindView extends MvpView {

        void okBind(RespCardBind data);

        void failCardBind(String code, String errorMessage);

        void okCardPassChange(RespCardPassChangeFlag result);

    }


}
