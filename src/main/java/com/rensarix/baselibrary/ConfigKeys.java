/*
 * Holds static string keys for stored configuration: a preferences name, an equipment id key,
 * three keys copied from LocationConstants at class load, and two GPS keys.
 */
package com.rensarix.baselibrary;

import com.rensarix.baselibrary.utils.location.LocationConstants;

public class ConfigKeys {

    public static String spName = "BaSeCommon_SP";

    public static String equipmentIdKey = "Config_EquipmentId";

    //关键字
    public static String configKeyOne = LocationConstants.LOCATION_KEY_2;

    public static String configKeyTwo = LocationConstants.LOCATION_KEY_3;

    public static String configKeyThree = LocationConstants.LOCATION_KEY_4;

    //gps定位
    public static String gpsLocTypeKey = "Config_Gps_LocType";

    public static String gpsOperatorsKey = "Config_Gps_Operators";

}
