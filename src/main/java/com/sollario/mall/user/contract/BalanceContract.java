/*
 * Callbacks a balance presenter uses to deliver a page of balance records and the balance amount
 * to its view.
 */
package com.sollario.mall.user.contract;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.user.model.entity.response.RespBalanceDetial;

public interface BalanceContract {
    interface BalanceDetailView extends MvpView {
        void okBalanceDetail(RespBalanceDetial respBalanceDetial);

        void okBalanceInfo(int balance);
    }
}
