package com.sollario.mall.user.contract;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.user.model.entity.response.RespImgCode;
import com.sollario.mall.user.model.entity.response.RespUserID;

/**
 * Callbacks for the registration flow. Code requests and failures carry the phone number and an
 * error message.
 */
public interface RegisterContract {
    interface RegisterView extends MvpView {

        void okImgCode(String tel, RespImgCode respImgCode, String errorMsg);

        void okSmsCode(String tel, String errorMsg);

        void okRegister(RespUserID respUserID);

        void failRegister(String tel, String errorMsg);
    }

}
