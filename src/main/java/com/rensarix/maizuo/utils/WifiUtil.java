/*
 * Detects when the device is on the "ticketapp-free" Wi-Fi and, if a server check fails, sends the
 * user to log in or to a Wi-Fi web page. checkConnectivity starts a NetworkCheckTask and waits up
 * to one second for it, and a timeout or an empty answer calls requestLogin. requestLogin opens
 * LoginActivity when the stored user id or session key is missing, and WebActivity with a fixed
 * URL otherwise. Credentials come from the "Common" shared preferences. wifiFlag is a static value
 * that this class only stores and returns.
 */
package com.rensarix.maizuo.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.rensarix.maizuo.main.LoginActivity;
import com.rensarix.maizuo.main.WebActivity;
import com.rensarix.maizuo.server.api.ServerDbImpl;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class WifiUtil {

    private Context context;

    private PrefsHelper storage;

    private SharedPreferences preferences;

    private static boolean wifiFlag = true;

    public WifiUtil(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("Common", Context.MODE_PRIVATE);
    }

    public static void setWifiFlag(boolean flag) {
        LogUtil.info("ticketapp_WifiUtils", "setFlag_wifi:" + flag);

        wifiFlag = flag;
    }

    public static boolean getWifiFlag() {
        return wifiFlag;
    }

    public void checkConnectivity() {
        if (isFreeWifi()) {
            LogUtil.info("ticketapp_WifiUtils", "检测网络是否连通");
            try {
                NetworkCheckTask networkCheckTask = new NetworkCheckTask();
                networkCheckTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                // Blocks the calling thread for up to 1000 ms. After a timeout the task keeps
                // running, so its onPostExecute can still call requestLogin if the answer arrives
                // empty.
                networkCheckTask.get(1000, TimeUnit.MILLISECONDS);
                LogUtil.info("ticketapp_WifiUtils", "开始检查wifi");
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (TimeoutException e) {
                e.printStackTrace();
                requestLogin();
            }
        }
    }

    /** 判断是否连接上指定的免费wifi */
    private boolean isFreeWifi() {

        boolean flag = false;

        if (context != null && NetworkUtils.isConnected(context)) {
            String netName = NetworkUtils.getWifiInfo(context).getSSID();
            if (!StringUtil.isEmpty(netName)) {
                // Quote characters are removed, so an SSID reported as "ticketapp-free" in quotes
                // still matches the bare name.
                netName = netName.replace("\"", "");
                LogUtil.info("ticketapp_WifiUtils", "SSID:" + netName);
                if ("ticketapp-free".equals(netName)) {
                    flag = true;
                }
            }
        }

        return flag;
    }


    private void requestLogin() {

        LogUtil.info("ticketapp_WifiUtils", "需要授权");

        // The session key is read through the encrypted getter and the user id as plain text;
        // either one being empty sends the user to login.
        String sessionKey = PrefsHelper.getEncryptedString(preferences, "sessionKey", "");
        String userId = PrefsHelper.getString(preferences, "userId", "");

        LogUtil.info("ticketapp_WifiUtils", "userId：" + userId);

        Intent intent;

        if (StringUtil.isEmpty(userId) || StringUtil.isEmpty(sessionKey)) {
            // Stores "MainActivity" under fromtologin in PrefsHelper before the login screen
            // opens.
            getStorage().putString("fromtologin", "MainActivity");
            intent = new Intent(context, LoginActivity.class);
            intent.putExtra("isMaizuo_free", true);
        } else {
            intent = new Intent(context, WebActivity.class);

            String url = "http://open.ticketapp.example/wifi/ticketappfree";
            intent.putExtra("url", url);
        }

        context.startActivity(intent);
    }

    /**
     * Created lazily on first use, which here happens only in the login branch.
     */
    public PrefsHelper getStorage() {
        if (storage == null) {
            storage = new PrefsHelper(context);
        }
        return storage;
    }

    class NetworkCheckTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            return fetchNetworkState(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onCheckResult(result);
        }

        protected String fetchNetworkState(Void... params) {
            return new ServerDbImpl().checkWifi();
        }

        /**
         * Runs on the UI thread after the check; a null or empty answer is treated as no
         * connectivity.
         */
        protected void onCheckResult(String obj) {
            super.onPostExecute(obj);
            LogUtil.info("ticketapp_WifiUtils", "" + obj);
            if (StringUtil.isEmpty(obj)) {
                requestLogin();
            }
        }
    }
}
