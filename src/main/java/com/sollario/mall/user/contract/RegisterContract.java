package com.sollario.mall.user.contract;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.user.model.entity.response.RespImgCode;
import com.sollario.mall.user.model.entity.response.RespUserID;

/**
 * Callbacks for the registration flow. Code requests and failures carry the result code and an
 * error message.
 */
public interface RegisterContract {
    interface RegisterView extends MvpView {

        void okImgCode(String code, RespImgCode respImgCode, String errorMsg);

        void okSmsCode(String code, String errorMsg);

        void okRegister(RespUserID respUserID);

        void failRegister(String code, String errorMsg);
    }

}
