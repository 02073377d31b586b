package com.sollario.mall.user.contract;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.user.model.entity.response.MessageCategory;

import java.util.List;

/**
 * View callbacks for the message category list, and for marking a message category read by its
 * type.
 */
public interface MessageCategoryContract {
    interface MessageCategoryView extends MvpView {
        void showMessageCategory(List<MessageCategory> respMessageCategory);

        void msgRead(int msgType);
    }
}
