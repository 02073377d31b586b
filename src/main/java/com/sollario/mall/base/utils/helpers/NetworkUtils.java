/*
 * Device and connectivity checks based on the android.os.Build ABI fields and on the
 * ConnectivityManager's active network.
 */
package com.sollario.mall.base.utils.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    // 判断CPU架构是否为x86
    public static boolean isX86() {
        // True when either the primary or the secondary ABI is exactly "x86"; a value of "x86_64"
        // does not match.
        return android.os.Build.CPU_ABI.equals("x86") || android.os.Build.CPU_ABI2.equals("x86");
    }

    public static boolean isWifiConnected(Context context) {
        boolean isWifiConnected = false;
        // getSystemService may return null, and the check then reports false.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // Needs an active network that is connected and of Wi-Fi type, so a connected mobile
            // network gives false.
            isWifiConnected = networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
        }
        return isWifiConnected;
    }

    /**
     * 方法描述：判断网络是否有效
     *
     * @param context
     * @return true 有效  false 无效
     */
    public static boolean isNetworkConnected(Context context) {
        // Works like isWifiConnected but accepts any transport; when there is no active network
        // the info is null and the result is false.
        boolean isNetworkConnected = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            isNetworkConnected = networkInfo != null && networkInfo.isConnected();
        }
        return isNetworkConnected;
    }
}
