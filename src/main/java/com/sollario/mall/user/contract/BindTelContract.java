package com.sollario.mall.user.contract;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.user.model.entity.response.RespImgCode;
import com.sollario.mall.user.model.entity.response.RespUserInfo;

/**
 * Callbacks for the image code, SMS code and binding steps. Each one carries the phone number and
 * an error message.
 */
public interface BindTelContract {
    interface BindTelView extends MvpView {

        void okImgCode(String tel, RespImgCode respImgCode, String errorMsg);

        void okSmsCode(String tel, String errorMsg);

        void okBindTel(String tel, RespUserInfo userInfo, String errorMsg);
    }

}
