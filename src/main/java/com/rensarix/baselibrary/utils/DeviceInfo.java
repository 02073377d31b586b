/*
 * Lazily created singleton built on ClientInfoUtils. The getters forward to the parent's lookups.
 * Each sync method reads one kind of device data and, where a field exists for it, stores the
 * result in a public field for later requests. syncDeviceId and the version-name call in
 * syncAppVersion only trigger parent lookups; this class does not keep their results. The fields
 * stay null or zero until their sync method has run.
 */
package com.rensarix.baselibrary.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import com.rensarix.baselibrary.Constants;
import com.rensarix.baselibrary.base.PreferenceStore;

import java.util.UUID;

/**
 * @describe 旧版接口使用的设备信息（ClientInfoUtils 的旧名字）：渠道、clientId、版本号等随每个旧请求发送；
 * sync* 在启动时读取一次并缓存在字段里
 */
public class DeviceInfo extends ClientInfoUtils {

    private static DeviceInfo instance;

    /** 版本号 (versionCode)，syncAppVersion 后有值 */
    public String revision = null;
    /** 代理商 id，没有时不发送 */
    public String agentId = null;
    /** 本次启动的会话 id */
    public String sessionId = UUID.randomUUID().toString();

    /**
     * Set by syncNetworkType to the active network's type name, or "none".
     */
    public String networkType = null;
    public int screenWidth = 0;
    public int screenHeight = 0;
    public String longitude = null;
    public String latitude = null;

    public static DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    /** 友盟渠道 */
    public String getChannel(Context context) {
        return getUmengChannel(context);
    }

    /** 渠道代码 (APP_CHANNELID) */
    public String getChannelCode(Context context) {
        return getChannelId(context);
    }

    /** 设备 id（持久化的设备标识） */
    public String getDeviceId(Context context) {
        return getEquipmentId(context);
    }

    public void syncDeviceId(Context context) {
        getEquipmentId(context);
        getClientId(context);
        getChannelId(context);
    }

    public void syncAppVersion(Context context) {
        getVersionName(context);
        revision = String.valueOf(getVersionCode(context));
    }

    public void syncNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing ConnectivityManager, no active network and a disconnected network all give
        // "none", so the field is non-null after this call.
        networkType = info == null || !info.isConnected() ? "none" : info.getTypeName();
    }

    public void syncScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public void syncLocation(Context context) {
        // A missing stored value becomes an empty string, not null, once this has run.
        longitude = PreferenceStore.readString(getPreferences(context), Constants.LOCATION_KEY_3, "");
        latitude = PreferenceStore.readString(getPreferences(context), Constants.LOCATION_KEY_4, "");
    }
}
