package com.sollario.mall.user.contract;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.user.model.entity.response.RespImgCode;
import com.sollario.mall.user.model.entity.response.RespUserInfo;

/**
 * Callbacks for the image code, SMS code and binding steps. Each one carries the result code and
 * an error message.
 */
public interface BindTelContract {
    interface BindTelView extends MvpView {

        void okImgCode(String code, RespImgCode respImgCode, String errorMsg);

        void okSmsCode(String code, String errorMsg);

        void okBindTel(String code, RespUserInfo userInfo, String errorMsg);
    }

}
