/*
 * Answers connectivity questions from the active network that ConnectivityManager reports, and
 * reads the current Wi-Fi details from WifiManager. The instance methods forward to the static
 * ones with the stored context. A null context or a missing system service gives false or null
 * instead of an exception.
 */
package com.rensarix.maizuo.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.Toast;

/**
 * 网络状态检查
 */
public class NetworkUtils {

    private final Context context;

    public NetworkUtils(Context context) {
        this.context = context;
    }

    /** 当前是否有可用网络 */
    public boolean isNetworkAvailable() {
        return isConnected(context);
    }

    /**
     * Same result as isNetworkAvailable; both forward to the static check.
     */
    public boolean isConnected() {
        return isConnected(context);
    }

    /** 提示网络不可用 */
    public void showNetworkError() {
        if (context != null) {
            Toast.makeText(context, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // An active network alone is not enough; it must also report connected, so a network still
        // connecting counts as offline.
        return info != null && info.isConnected();
    }

    /** 当前网络是否为 wifi */
    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Looks only at the active network, so Wi-Fi counts only while it is that network and
        // connected.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** 当前连接的 wifi 信息；没有 wifi 服务时为 null */
    public static WifiInfo getWifiInfo(Context context) {
        if (context == null) {
            return null;
        }
        // The Wi-Fi service is looked up through the application context, not the given one.
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return manager == null ? null : manager.getConnectionInfo();
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
