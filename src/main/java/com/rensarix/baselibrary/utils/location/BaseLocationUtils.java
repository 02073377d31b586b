/*
 * Shared state and helpers for location utilities built on PrefsManager. It holds preference key
 * names and the context, callback and tag that a subclass fills in before locating. It also
 * provides a coordinate shift applied to AMap results and a guarded preference read.
 */
package com.rensarix.baselibrary.utils.location;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.PreferenceStore;
import com.rensarix.baselibrary.base.PrefsManager;
import com.rensarix.baselibrary.utils.StringUtils;

/**
 * BaseLocationUtils基类
 * <p>
 */
public class BaseLocationUtils extends PrefsManager{
    /**
     * Key names are public and not final; LocationConstants copies their values once, when it
     * initialises.
     */
    public static String gpsCityIdKey = "Config_gps_cur_City_Id";
    public static String gpsCityIdAltKey = "Config_gps_cur_CityId";
    public static String gpsLngKey = "Config_Gps_lng";
    public static String gpsLatKey = "Config_Gps_lat";

    /**
     * 定位回调接口
     */
    public interface LocationCallback {
        void onLocationResult(LocationModel locationInfo);
    }

    // 配置信息
    protected Context context;
    protected LocationCallback callback;
    protected String tag;// 调用Util的tag
    protected final int timeout = 5000;

    /**
     * 高德坐标转换为百度坐标
     */
    public LocationModel convertToBaidu(double lat, double lng) {
        LocationModel model = null;
        try {
            double[] locations = new double[2];

            // Shifts a coordinate pair. The point is taken in polar form, the radius and angle get
            // small sine and cosine offsets driven by xPi, and fixed offsets are added back in
            // Cartesian form. Example: lat 0 and lng 0 give z 0 and theta 0.000003, so
            // locations[0] is 0.0065 and locations[1] is 0.006.
            double xPi = 52.35987755982988;
            double x = lng, y = lat;
            double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * xPi);
            double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * xPi);

            locations[0] = z * Math.cos(theta) + 0.0065;

            locations[1] = z * Math.sin(theta) + 0.006;

            // locations[0] carries the shifted longitude and locations[1] the shifted latitude,
            // passed in that order; on an exception the method returns null.
            model = new LocationModel(locations[0], locations[1]);

        } catch (Exception e) {
            Logger.error("BaseLocationUtils", "gaoDeToBaidu  : " + e.getMessage());
        }

        return model;
    }

    /**
     * 读取保存的配置值
     */
    public String getPreference(final Context context, String key,
                                             String defValue) {
        String value = "";
        // An empty key or a null context returns "" rather than defValue, and so does an exception
        // while reading.
        if (StringUtils.isEmpty(key)) {
            return value;
        }

        if (context == null) {
            return value;
        }

        try {
            value = PreferenceStore.readString(getPreferences(context), key,
                    defValue);
        } catch (Exception e) {

        }
        return value;
    }
}
