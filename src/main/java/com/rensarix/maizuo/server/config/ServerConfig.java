package com.rensarix.maizuo.server.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.rensarix.maizuo.ob.responseOb.Config;
import com.rensarix.maizuo.utils.AppContextHolder;

/**
 * 服务器配置：接口地址与第三方平台的 AppID。
 * <p>
 * The base URL is a setting: the system property {@value #BASE_URL_PROPERTY}, read at each call;
 * without it the server on this machine (loopback) is used. The other values are the ones the
 * server sends in its config (ServerDbImpl.saveConfig), kept in the "Config" preferences under the
 * key names of {@link Config}.
 */
public class ServerConfig {

    public static final String BASE_URL_PROPERTY = "maizuo.server.baseUrl";
    private static final String DEFAULT_BASE_URL = "http://127.0.0.1:18080";
    private static final String PREFS_NAME = "Config";

    /** 调试模式 */
    public static Boolean DEBUG = Boolean.FALSE;

    public static String getBaseUrl() {
        String url = System.getProperty(BASE_URL_PROPERTY);
        if (url == null || url.length() == 0) {
            url = DEFAULT_BASE_URL;
        }
        // Paths are appended with their own leading "/".
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    public static String getWxAppId() {
        return read(Config.MAIZUOWeixin_APPID);
    }

    public static String getQzoneAppId() {
        return read(Config.MAIZUOQzone_APPID);
    }

    public static String getSinaAppId() {
        return read(Config.MAIZUO_sinalogin_appid);
    }

    public static String getBuglyId() {
        return read(Config.MAIZUO_Bugly_ID);
    }

    public static String getOneApmKey() {
        return read(Config.MAIZUO_OneAPM_Key);
    }

    public static String getActiveUrl2() {
        return read(Config.MAIZUOALI_ActiveUrl);
    }

    public static String getAuraMallUrl2() {
        return read(Config.MAIZUO_Mall);
    }

    public static String getShowOrderUrl2() {
        return read("showOrderUrl");
    }

    public static String getConvertOrderUrl() {
        return read(Config.MAIZUO_MallOrder);
    }

    /**
     * 保存服务器下发的配置。A null config or preferences stores nothing; empty values are stored
     * as they come.
     */
    public static void saveConfig(Config config, SharedPreferences prefs) {
        if (config == null || prefs == null) {
            return;
        }
        prefs.edit()
                .putString(Config.REQUEST_URL, config.getRequestURLs())
                .putString(Config.MAIZUO_Mall, config.getAuraMallUrl())
                .putString(Config.MAIZUO_MallOrder, config.getConvertOrder())
                .putString("showOrderUrl", config.getShowOrderUrl())
                .putString(Config.MAIZUO_sinalogin_appid, config.getSinaAppID())
                .putString(Config.MAIZUO_qqlogin_appid, config.getQqAppID())
                .putString(Config.MAIZUO_OneAPM_Key, config.getOneAPMKey())
                .putString(Config.MAIZUO_Bugly_ID, config.getBuglyID())
                .putString(Config.MAIZUOWeixin_APPID, config.getWXAppID())
                .putString(Config.MAIZUOWeixin_APPSecret, config.getWXAppSecret())
                .putString(Config.MAIZUOQzone_APPID, config.getQzoneAppID())
                .putString(Config.MAIZUOALI_APPID, config.getAliAppID())
                .putString(Config.MAIZUOALI_PID, config.getAliPID())
                .putString(Config.MAIZUOALI_ActiveUrl, config.getActiveUrl())
                .apply();
    }

    /** "" when nothing is stored or no context is set yet. */
    private static String read(String key) {
        Context context = AppContextHolder.context;
        if (context == null) {
            return "";
        }
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, "");
    }
}
