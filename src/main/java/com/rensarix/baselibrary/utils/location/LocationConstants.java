/*
 * Location key names and a π constant; keys 2 to 4 copy the base class key values once, when this
 * class initialises.
 */
package com.rensarix.baselibrary.utils.location;

public class LocationConstants extends BaseLocationUtils {
    /**
     * 定位结果的存储键：1 省 id，2 城市 id（请求头 ci），3 经度（lo），4 纬度（la）
     */
    public static String LOCATION_KEY_1 = "Config_gps_cur_Province_Id";
    public static String LOCATION_KEY_2 = gpsCityIdKey;
    public static String LOCATION_KEY_3 = gpsLngKey;
    public static String LOCATION_KEY_4 = gpsLatKey;

    public static double PI = 3.1415926535897932384626;
}
