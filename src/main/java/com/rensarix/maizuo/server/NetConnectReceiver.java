/*
 * On each broadcast, while MainActivity is alive, checks whether the device has just joined one
 * named Wi-Fi network. If so, it probes the server with an AsyncTask and waits at most one second
 * for it. A timeout or an empty reply is treated as a network that needs sign-in: logged-in users
 * get WebActivity on a fixed page, and others get LoginActivity with a flag and a stored return
 * target. onReceive sets the context and preferences fields, and checkConnectivity and
 * requestAuthorization depend on them.
 */
package com.rensarix.maizuo.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.os.AsyncTask;

import com.rensarix.maizuo.main.LoginActivity;
import com.rensarix.maizuo.main.MainActivity;
import com.rensarix.maizuo.main.WebActivity;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.utils.LogUtil;
import com.rensarix.maizuo.utils.NetworkUtils;
import com.rensarix.maizuo.utils.PrefsHelper;
import com.rensarix.maizuo.utils.StringUtil;
import com.rensarix.maizuo.utils.WifiUtil;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class NetConnectReceiver extends BroadcastReceiver {
    private Context context;
    private SharedPreferences preferences;
    private PrefsHelper prefsHelper;
    /**
     * Static so it survives across receiver instances: a given SSID is checked only once until the
     * connection drops, which resets this to null.
     */
    private static String lastSsid = null;

    public NetConnectReceiver() {
        LogUtil.info("maizuo_NetConnectReceiver", "NetConnectReceiver");
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (MainActivity.instance == null || MainActivity.instance.isFinishing()) {
            return;
        }
        this.context = context;
        preferences = context.getSharedPreferences("Common", Context.MODE_PRIVATE);
        checkConnectivity();
    }

    public void checkConnectivity() {
        if (!isFreeWifi()) {
            return;
        }

        LogUtil.info("maizuo_NetConnectReceiver", "检测网络是否连通");

        ConnectivityCheckTask task = new ConnectivityCheckTask();
        try {
            // get blocks the calling thread for up to 1000 ms. A probe that finishes in time
            // reaches onPostExecute instead, which handles an empty reply.
            task.executeOnExecutor(ConnectivityCheckTask.THREAD_POOL_EXECUTOR).get(1000, TimeUnit.MILLISECONDS);
            LogUtil.info("maizuo_NetConnectReceiver", "开始检查wifi");
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
            // After cancel, AsyncTask calls onCancelled rather than onPostExecute, so
            // authorization is requested here instead.
            task.cancel(true);

            requestAuthorization();
        }
    }

    private boolean isFreeWifi() {
        if (context == null) {
            return false;
        }

        if (!NetworkUtils.isConnected(context)) {
            lastSsid = null;
            return false;
        }

        WifiInfo wifiInfo = NetworkUtils.getWifiInfo(context);
        if (wifiInfo == null) {
            return false;
        }

        String ssid = wifiInfo.getSSID();
        if (StringUtil.isEmpty(ssid)) {
            return false;
        }

        // Android reports the SSID wrapped in double quotes, which are stripped before comparing.
        ssid = ssid.replace("\"", "");
        LogUtil.info("maizuo_NetConnectReceiver", "SSID:" + ssid);

        // A repeat broadcast for the recorded SSID returns false. lastSsid is updated before the
        // name test, so joining any other network replaces it too.
        if (ssid.equals(lastSsid)) {
            return false;
        }

        lastSsid = ssid;
        return "maizuo-free".equals(ssid);
    }

    //需要授权
    private void requestAuthorization() {
        WifiUtil.setWifiFlag(false);

        LogUtil.info("maizuo_NetConnectReceiver", "需要授权");
        // Both stored values must be non-empty for the user to count as logged in; otherwise the
        // login branch runs.
        String userId = PrefsHelper.getString(preferences, "userId", "");
        String sessionKey = PrefsHelper.getEncryptedString(preferences, "sessionKey", "");
        if (!StringUtil.isEmpty(userId) && !StringUtil.isEmpty(sessionKey)) {
//登录用户
            Intent wifiIntent = new Intent(context, WebActivity.class);
            wifiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            wifiIntent.putExtra("url", "http://open.provider.example/wifi/free");
            context.startActivity(wifiIntent);
        } else {
//非登录用户
            PrefsHelper prefsHelper = getPrefsHelper();
            // Stores MainActivity as the return target, and the launch carries isMaizuo_free set
            // to true.
            prefsHelper.putString("fromtologin", "MainActivity");
            Intent intent = new Intent(context, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("isMaizuo_free", true);
            context.startActivity(intent);
        }
    }

    /**
     * Built lazily from the context field, so it must be called after onReceive has set that
     * field.
     */
    public PrefsHelper getPrefsHelper() {
        if (prefsHelper == null) {
            prefsHelper = new PrefsHelper(context);
        }
        return prefsHelper;
    }

    /**
     * checkWifi runs on a worker thread in doInBackground, and onPostExecute runs on the main
     * thread with its reply.
     */
    class ConnectivityCheckTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            ServerDbImpl serverDb = new ServerDbImpl();
            return serverDb.checkWifi();
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            LogUtil.info("maizuo_NetConnectReceiver", "" + json);

            if (StringUtil.isEmpty(json)) {
                requestAuthorization();
            }
        }
    }
}
