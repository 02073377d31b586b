/*
 * Builds a JSON client-info string for the X-Client-Info request header and caches it in
 * clientInfoValue. loadClientInfo stores the given context in appContext, fills one reused
 * HttpHeader from ClientInfoUtils device values and from stored preferences read through
 * appContext, then serializes it with GsonUtils. loadIfEmpty rebuilds only while the cache is
 * empty, and getClientInfoValue returns the cache, or "" if it is empty, without building. The
 * first getInstance call creates the shared instance and later calls return it.
 */
package com.rensarix.baselibrary.http.httpHead;

import android.content.Context;
import android.content.SharedPreferences;

import com.rensarix.baselibrary.Constants;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.PrefsManager;
import com.rensarix.baselibrary.base.PreferenceStore;
import com.rensarix.baselibrary.utils.ClientInfoUtils;
import com.rensarix.baselibrary.utils.GsonUtils;
import com.rensarix.baselibrary.utils.StringUtils;

/**
 * desc 请求头 客户端相关参数属性
 */

public class HeaderClientInfoManager extends PrefsManager {

    private static HeaderClientInfoManager instance;

    private Context appContext;

    private String clientInfoValue = null;

    private HttpHeader headerModel = null;


    public static HeaderClientInfoManager getInstance() {
        if (instance == null) {
            instance = new HeaderClientInfoManager();
        }
        return instance;
    }

    /**
     * Reads through appContext, so it only reaches the store after loadClientInfo has set that
     * field.
     */
    private SharedPreferences getPreferences() {
        return getPreferences(appContext);
    }

    private void buildHeader(Context context) {
        try {
            // Created once and then reused; each build overwrites the same fields in place.
            if (headerModel == null) {
                headerModel = new HttpHeader();
            }
            headerModel.setA(ClientInfoUtils.getInstance().getAndroidId(context));
            headerModel.setV(ClientInfoUtils.getInstance().getVersionName(context));
            headerModel.setC(ClientInfoUtils.getInstance().getClientId(context));
            headerModel.setCh(ClientInfoUtils.getInstance().getChannelId(context));
            headerModel.setE(ClientInfoUtils.getInstance().getEquipmentId(context));

            // Missing preferences fall back to defaults: "0" here, the int 0 turned into "0" for
            // the city id, and "" for the four location strings below.
            headerModel.setCi(PreferenceStore.readString(getPreferences(), Constants.LOCATION_KEY_2, "0"));
            headerModel.setBc("" + PreferenceStore.readInt(getPreferences(), Constants.CITY_ID_KEY, 0));
            headerModel.setBl("" + getBusinessAddrId());

            headerModel.setLo(PreferenceStore.readString(getPreferences(), Constants.LOCATION_KEY_3, ""));
            headerModel.setLa(PreferenceStore.readString(getPreferences(), Constants.LOCATION_KEY_4, ""));

            headerModel.setL(PreferenceStore.readString(getPreferences(), Constants.GPS_LOC_TYPE_KEY, ""));
            headerModel.setCa(PreferenceStore.readString(getPreferences(), Constants.GPS_OPERATORS_KEY, ""));


        } catch (Exception e) {
            Logger.info("HeaderClientInfoUtils", "InitHeaderObject  : " + e.getMessage());
            // A failed build leaves headerModel null, and loadClientInfo still passes that null
            // model to GsonUtils.
            headerModel = null;
        }
    }

    /**
     * 加载参数值
     */
    public void loadIfEmpty(Context context) {
        if (StringUtils.isEmpty(clientInfoValue)) {
            Logger.info("HeaderClientInfoUtils", "OnResumeHeader  initClientInfoValue");
            loadClientInfo(context);
        }
    }

    public String getClientInfoValue() {
        String result = "";
        if (!StringUtils.isEmpty(clientInfoValue)) {
            result = clientInfoValue;
        } else {
            Logger.info("HeaderClientInfoUtils", "XClientInfo_Value is null  " + clientInfoValue);
        }
        return result;
    }


    /**
     * Returns 0 when the key is missing or the read throws.
     */
    public int getBusinessAddrId() {
        int value = 0;
        try {
            value = PreferenceStore.readInt(getPreferences(), Constants.ADDRESS_ID_KEY, 0);
        } catch (Exception e) {
            Logger.error("HeaderClientInfoUtils", "getHeaderBusinessAddrId  : " + e.getMessage());
        }
        return value;
    }

    /**
     * 重新加载ClientInfo参数
     */
    public void loadClientInfo(Context context) {
        Logger.info("HeaderClientInfoUtils", "initClientInfoValue");
        if (context == null) {
            return;
        }
        // Must be stored before buildHeader, since every preference read in buildHeader goes
        // through appContext; a null context returns above and keeps the previous cache.
        appContext = context;
        try {
            buildHeader(context);
            clientInfoValue = GsonUtils.toJson(headerModel);
            if (!StringUtils.isEmpty(clientInfoValue)) {
                clientInfoValue = new String(clientInfoValue.getBytes("UTF-8"));
            }
            Logger.info("HeaderClientInfoUtils", "initClientInfoValue:" + clientInfoValue);
        } catch (Exception e) {
            Logger.error("HeaderClientInfoUtils", "initClientInfoValue:" + e.getMessage());
        }
    }


}
