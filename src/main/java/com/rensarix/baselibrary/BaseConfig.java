/*
 * Sets up shared app state at startup. initWithToken first stores the context in a static field,
 * reads the preferences through it, calls the client info getters and then hands the token to the
 * HTTP header manager. initBaseDb separately starts a city data update check. Errors in
 * initWithToken are only logged, never thrown.
 */
package com.rensarix.baselibrary;

import android.content.Context;
import android.content.SharedPreferences;

import com.rensarix.baselibrary.base.PrefsManager;
import com.rensarix.baselibrary.base.city.CityUtils;
import com.rensarix.baselibrary.http.httpHead.HttpHeadManager;
import com.rensarix.baselibrary.utils.ClientInfoUtils;

public class BaseConfig extends PrefsManager {

    /**
     * Static and shared by every caller; initWithToken assigns it, and getPreferences needs it to
     * be set first.
     */
    public static Context appContext;

    private SharedPreferences getPreferences() {
        return getPreferences(appContext);
    }

    // 初始化ClientInfoUtils 信息
    private void initClientInfo(Context context) {
        // The getter results are discarded. The first exception skips the remaining getters and is
        // only logged.
        try {
            ClientInfoUtils.getInstance().getVersionName(context);
            ClientInfoUtils.getInstance().getVersionCode(context);
            ClientInfoUtils.getInstance().getEquipmentId(context);
            ClientInfoUtils.getInstance().getUmengChannel(context);
            ClientInfoUtils.getInstance().getClientId(context);
            ClientInfoUtils.getInstance().getChannelId(context);
        } catch (Exception ee) {
            Logger.error("BaseConfig", "initClientInfo  : " + ee.getMessage());
        }
    }

    public void initBaseDb(Context context) {
        Logger.info("BaseConfig", "InitBaseDB  : ");
        CityUtils.getInstance().checkCityUpdate(context);
    }

    public void initWithToken(Context context, String token, boolean isNativeCall) {
        Logger.info("BaseConfig", "InitBaseData tocken");
        try {
            // Must be assigned before getPreferences, which reads this field.
            appContext = context;
            getPreferences();
            initClientInfo(context);
            HttpHeadManager.getInstance().initWithToken(context, token);
        } catch (Exception ee) {
            Logger.error("BaseConfig", "InitBaseData tocken：" + ee.getMessage());
        }
    }
}
