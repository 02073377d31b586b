package com.sollario.mall.user.contract;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.user.model.entity.response.ListBean;
import com.sollario.mall.user.model.entity.response.RespUserInfo;

import java.util.List;

/**
 * View callbacks for user info, the balance, a list of orders with its empty state, and the
 * unread message count.
 */
public interface UserContract {
    interface UserView extends MvpView {
        void okUserInfo(String tag, RespUserInfo userInfo, String errorMsg);

        void showList(List<ListBean> dataList);

        void showBalance(int balance);

        void showEmpty();

        void showUnReadMsgCount(int unreadCount);
    }
}
