package com.sollario.mall.user.contract;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.user.model.entity.response.RespImgCode;
import com.sollario.mall.user.model.entity.response.RespUserInfo;

/**
 * Callbacks for the login flow. Error paths report the result code along with the message.
 */
public interface LoginContract {
    interface LoginView extends MvpView {

        void showLoginErrorToast(String code, String errorMsg);

        void okImgCode(String code, RespImgCode respImgCode, String errorMsg);

        void okSmsCode(String code, String errorMsg);

        void okLogin(RespUserInfo respUserInfo);

        void toBindMobile(String bindKey, String platformType);

        void failLogin(String code, String errorMsg);
    }
}
