/*
 * Fails a call early with an IOException whose cause is a NetWorkException when NetworkUtils
 * reports no network; otherwise passes the request on.
 */
package com.rensarix.baselibrary.http.okHttp;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.NetworkUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * desc Okhttp 之网络状态拦截器
 */

public class NetworkInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String host = request.header("X-Host");
        Logger.info("NetWorkInterceptor", "intercept  : " + host);
        // 检测网络状态，如果网络没打开直接抛出异常
        if (!NetworkUtils.getInstance().isNetworkAvailable()) {
            throw new IOException("网络异常", new NetWorkException("网络异常"));
        }
        Logger.info("NetWorkInterceptor", host + ": intercept  Network is connecting!");
        try {
            // Any failure further down the chain is rethrown as a new IOException holding only the
            // original message.
            return chain.proceed(chain.request());
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }
}
