/*
 * Keeps the user's chosen business city and compares it with the GPS city. saveCity writes the id
 * and name to its own SharedPrefHelper, passes the id to CityUtils' saveBusinessCityId and reloads
 * header client info, and the getters read those two keys back. getGpsCityId first rewrites the
 * GPS city from a stored string into an int key. checkGpsCity compares that value with the
 * business city id to decide whether to offer a switch dialog, whose confirm button calls
 * saveCity.
 */
package com.sollario.mall.movie.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Constants;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.PreferenceStore;
import com.rensarix.baselibrary.base.city.CityUtils;
import com.rensarix.baselibrary.http.httpHead.HeaderClientInfoManager;
import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.base.commonAction.BusinessCity;
import com.sollario.mall.base.utils.helpers.SharedPrefHelper;
import com.sollario.mall.base.widget.dialog.DialogHelper;

public class CityManager extends CityUtils {
    private static CityManager instance2;

    private SharedPrefHelper preferences2;

    /**
     * The helper is built from the first Context passed in and kept; contexts passed on later
     * calls are ignored.
     */
    private SharedPrefHelper getPreferences2(Context context) {
        if (null == preferences2) {
            preferences2 = new SharedPrefHelper(context);
        }
        return preferences2;
    }

    public static CityManager getInstance2() {
        if (null == instance2) {
            instance2 = new CityManager();
        }
        return instance2;
    }

    public void saveCity(Context context, int cityId, String cityName) {
        // Steps run in order: store both values, commit, copy the id to CityUtils, reload header
        // info; an exception at any step skips the remaining steps and is swallowed, so the caller
        // gets no sign of it.
        try {
            getPreferences2(context).putInt("Business_City_ID", cityId);
            getPreferences2(context).putString("Business_City_Name",cityName);
            getPreferences2(context).commit();
            saveBusinessCityId(context, cityId);
            HeaderClientInfoManager.getInstance().loadClientInfo(context);
        } catch (Exception e) {
        }
    }

    public int getBusinessCityId(Context context) {
        // Returns 0 when no city has been saved.
        return getPreferences2(context).getInt2("Business_City_ID", 0);
    }

    public BusinessCity getBusinessCity(Context context) {
        // A new object is built on each call from the two stored values, with null and -1 for the
        // remaining constructor arguments.
        return new BusinessCity(getPreferences2(context).getInt2("Business_City_ID", 0), getPreferences2(context).getString2("Business_City_Name", null), null, -1);
    }

    public String getCityName(Context context) {
        return getPreferences2(context).getString2("Business_City_Name", null);
    }


    /**
     * 获取GPS定位城市ID
     */
    public int getGpsCityId(Context context) {

        int CityId = 0;
        if (context != null) {
            try {
                // loadGpsCity runs first so the int key is rebuilt from the latest stored string
                // before it is read; a null context or any exception yields 0.
                loadGpsCity(context);
                CityId = PreferenceStore.readInt(getPreferences(context), Constants.KEY_GPS_CITY_ID, 0);

            } catch (Exception e) {
                Logger.error("CityUtils", "getGpsCityId  : " + e.getMessage());
            }
        }

        return CityId;
    }

    /**
     * 定位时 AMapLocationManager 把所在城市 id 以字符串存在 LOCATION_KEY_2 下；这里把它转成整数存到
     * KEY_GPS_CITY_ID，不是数字时存 0。
     */
    private void loadGpsCity(Context context) {
        int gpsCityId;
        try {
            // Surrounding spaces are trimmed before parsing, so " 310 " gives 310, and a missing
            // value parses the default "0".
            gpsCityId = Integer.parseInt(PreferenceStore.readString(getPreferences(context), Constants.LOCATION_KEY_2, "0").trim());
        } catch (NumberFormatException e) {
            gpsCityId = 0;
        }
        getPreferenceStore(context).putInt(Constants.KEY_GPS_CITY_ID, gpsCityId);
        getPreferenceStore(context).commit();
    }

    public String getCityNameById(Context context, int city_id) {
        // The int is turned into a string for CityUtils' name lookup, and a trailing 市 is then
        // dropped.
        return trimCitySuffix(getCityName(context, "" + city_id));
    }

    /**
     * 去掉最后的 市
     */
    public String trimCitySuffix(String cityName) {
        if (StringUtils.isEmpty(cityName)) {
            return cityName;
        }

        String trimCityName;
        int index = cityName.lastIndexOf("市");
        // Only a 市 in the last position is removed, and only one: "上海市" becomes "上海", "市中区" (index
        // 0, not 2) is kept whole, and a name without 市 gives index -1 and is left unchanged.
        if (index == cityName.length()-1){
            trimCityName = cityName.substring(0, index);
        }else{
            trimCityName = cityName;
        }
        return trimCityName;
    }

    public void checkGpsCity(final Activity activity, DialogInterface.OnClickListener cancelListener, final DialogInterface.OnClickListener confirmListener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        final int gpsId = getGpsCityId(activity);
        Logger.info("CityUtils", "checkCityGps_Select  : " + gpsId);

        int currentId = getBusinessCityId(activity);
        // No dialog is shown when the GPS city is unknown (0) or already the business city.
        if (gpsId == 0 || gpsId == currentId) {
            return;
        }

        final String gpsCity = getCityNameById(activity,gpsId);

        DialogHelper.showTwoButtonDialog(activity, "系统检测到你在" + gpsCity + ",是否切换到" + gpsCity, "取消", cancelListener, "切换", new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                // The trimmed name is what gets saved, so Business_City_Name is stored without a
                // trailing 市 before confirmListener runs.
                saveCity(activity, gpsId, gpsCity);
                if (confirmListener != null) {
                    confirmListener.onClick(dialog, which);
                }
            }
        }, true);
    }
}
