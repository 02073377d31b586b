/*
 * Declares the screen operations the web presenter drives: opening login, closing the page,
 * sharing, showing payment results, share-button visibility and access to the CustomWebView that
 * receives callbacks.
 */
package com.rensarix.maizuo.main.webview;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.base.share.ShareObject;
import com.sollario.mall.base.utils.third.RespPay;

public interface WebContract {

    interface View2 extends MvpView {

        void toLogin();

        CustomWebView getWebView();

        void closeWeb();

        void showShareData(ShareObject data);

        void showShare(ShareObject shareData);

        void showPayResult(RespPay data);

        void setShareBtnVisible(boolean visible);
    }
}
