/*
 * Starts a QQ login with the configured app id, asking for the get_user_info and
 * get_simple_userinfo scopes; the listener receives the outcome.
 */
package com.sollario.mall.base.utils.third;

import android.app.Activity;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.qq.QqApi;
import com.sollario.mall.base.config.AppKeys;
import com.tencent.tauth.IUiListener;

public class QQUtils {

	/**
	 * QQ 登录
	 */
    public static void login(Activity act, IUiListener listener) {
        // Both arguments are required; if either is null, it logs and returns without starting a
        // login.
        if (act == null||listener == null) {
            Logger.error("xinghe_QQutil", "toLogin Parameter is empty");
            return;
        }
        QqApi api = new QqApi(act, AppKeys.getInstance().getQqAppId());
        api.login(act, "get_user_info,get_simple_userinfo", listener);
    }
}
