package com.sollario.mall.user.contract;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.user.model.entity.response.ListBean;
import com.sollario.mall.user.model.entity.response.RespUserInfo;

import java.util.List;

/**
 * View callbacks for user info, a paged list with its total, and the empty state.
 */
public interface UserContract {
    interface UserView extends MvpView {
        void okUserInfo(String tag, RespUserInfo userInfo, String errorMsg);

        void showList(List<ListBean> dataList);

        void showTotal(int total);

        void showEmpty();

        void showUnReadMsgCount(int unreadCount);
    }
}
