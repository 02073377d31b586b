/*
 * View callback that receives one user message's details to display.
 */
package com.sollario.mall.user.contract;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.user.model.entity.response.UserMessageInfo;

public interface MessageInfoContract {
    interface MessageInfoView extends MvpView {
        void showMessageInfo(UserMessageInfo userMessageInfo);
    }
}
