/*
 * Reports connectivity from the active network of BaseConfig.appContext, through one eagerly
 * created singleton.
 */
package com.rensarix.baselibrary.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.rensarix.baselibrary.BaseConfig;
import com.rensarix.baselibrary.Logger;

/**
 * @describe 网络是否可用
 */
public class NetworkUtils {

    private static final NetworkUtils instance = new NetworkUtils();

    private NetworkUtils() {
    }

    public static NetworkUtils getInstance() {
        return instance;
    }

    /**
     * 网络是否可用
     *
     * @return
     */
    public boolean isNetworkAvailable() {
        try {
            // Returns false only when there is no active network or it is not connected. A missing
            // manager, or any exception such as a null appContext, falls through to true, so an
            // unknown state counts as connected.
            ConnectivityManager manager = (ConnectivityManager) BaseConfig.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {

                NetworkInfo info = manager.getActiveNetworkInfo();

                if (info != null) {
                    return info.isConnected();
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            //如果获取失败，默认为网络是正常的
            Logger.info("NetWorkUtils", "isNetworkAvalible  : " + e.getMessage());
        }
        return true;
    }
}
