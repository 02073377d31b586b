/*
 * Builds and caches the X-Client-Info header value. initClientInfo stores the Context and fills
 * one reusable HttpHeader with device values from DeviceInfo and saved strings from
 * SharedPreferences. It then turns the header into a string with JsonUtils.toJson2 and keeps it in
 * clientInfoValue. resumeClientInfo rebuilds only while that cache is empty, and
 * getClientInfoValue hands the cache out.
 */
package com.rensarix.baselibrary.http.httpHead;

import android.content.Context;
import android.content.SharedPreferences;

import com.rensarix.baselibrary.ConfigKeys;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.PreferencesManager;
import com.rensarix.baselibrary.base.PrefsStore;
import com.rensarix.baselibrary.utils.CodecUtils;
import com.rensarix.baselibrary.utils.DeviceInfo;
import com.rensarix.baselibrary.utils.JsonUtils;

/**
 * @ClassName: HeaderClientInfo
 * @Description: 请求头 ClientInfo
 */
public class HeaderClientInfo extends PreferencesManager {

    /**
     * Created lazily by getInstance; every caller shares this one instance and its cached value.
     */
    private static HeaderClientInfo instance;
    private String clientInfoValue = null;
    private HttpHeader header = null;
    /**
     * Context from the last non-null initClientInfo call; getPreferences reads from it, so it must
     * be set before loadHeader runs.
     */
    private Context context;

    public static HeaderClientInfo getInstance() {
        if (instance == null) {
            instance = new HeaderClientInfo();
        }
        return instance;
    }

    private SharedPreferences getPreferences() {
        return getSharedPreferences(context);
    }


    /**
     * 获取设备信息
     *
     * @param context
     */
    private void loadHeader(Context context) {
        try {
            if (header == null) {
                header = new HttpHeader();
            }

            // The four device fields are read from DeviceInfo again on each load, so a rebuild
            // overwrites the previous values.
            header.setA(DeviceInfo.getInstance().getAndroidId(context));
            header.setV(DeviceInfo.getInstance().getVersionName(context));
            header.setC(DeviceInfo.getInstance().getChannel(context));
            header.setCh(DeviceInfo.getInstance().getChannelCode(context));

            // Saved values fall back to an empty string when the key is absent, except ci, which
            // falls back to "0".
            header.setE(PrefsStore.getString(getPreferences(), ConfigKeys.equipmentIdKey, ""));
            header.setCi(PrefsStore.getString(getPreferences(), ConfigKeys.configKeyOne, "0"));
            header.setLo(PrefsStore.getString(getPreferences(), ConfigKeys.configKeyTwo, ""));
            header.setLa(PrefsStore.getString(getPreferences(), ConfigKeys.configKeyThree, ""));
            header.setL(PrefsStore.getString(getPreferences(), ConfigKeys.gpsLocTypeKey, ""));
            header.setCa(PrefsStore.getString(getPreferences(), ConfigKeys.gpsOperatorsKey, ""));

        } catch (Exception e) {
            // Any failure drops the whole header instead of keeping a half-filled one.
            header = null;
        }
    }

    public String getClientInfoValue() {
        // Returns the cached value when it has content, otherwise an empty string.
        if (!CodecUtils.isEmpty(clientInfoValue)) {

            Logger.info("HeaderClientInfoUtils", "XClientInfo_Value : " + clientInfoValue);

            return clientInfoValue;
        } else {
            Logger.info("HeaderClientInfoUtils", "XClientInfo_Value is null " + clientInfoValue);

            return "";
        }
    }

    public void resumeClientInfo(Context context) {
        if (CodecUtils.isEmpty(clientInfoValue)) {
            Logger.info("HeaderClientInfoUtils", "OnResumeHeader  initClientInfoValue");

            //初始化
            initClientInfo(context);
        }
    }

    public void initClientInfo(Context contex) {
        Logger.info("HeaderClientInfoUtils", "initClientInfoValue");
        if (contex == null) {
            return;
        }

        // Stored before loadHeader so that getPreferences inside it reads from this Context.
        this.context = contex;

        try {

            loadHeader(contex);
            clientInfoValue = JsonUtils.toJson2(header);
            // A non-empty value is encoded as UTF-8 and decoded with the platform default charset,
            // which on Android is UTF-8, so the text comes back unchanged.
            if (!CodecUtils.isEmpty(clientInfoValue)) {
                //编解码用UTF8
                clientInfoValue = new String(clientInfoValue.getBytes("UTF-8"));
            }

            Logger.info("HeaderClientInfoUtils", "initClientInfoValue:" + clientInfoValue);

        } catch (Exception ex) {
            Logger.error("HeaderClientInfoUtils", "initClientInfoValue:" + ex.getMessage());
        }
    }


}
