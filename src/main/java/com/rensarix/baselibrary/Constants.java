/*
 * Shared key names for stored settings and location data. The fields are public and not final, so
 * any code can reassign them at runtime.
 */
package com.rensarix.baselibrary;

import com.rensarix.baselibrary.utils.location.LocationConstants;

public class Constants {

    public static String SHARED_PREFS_NAME = "BaSeCommon_SP";

    public static String EQUIPMENT_ID_KEY= "Config_EquipmentId";
    /**
     * These four keys and KEY_GPS_CITY_ID are copied from LocationConstants once, when this class
     * initializes. Later changes to the source fields are not seen here.
     */
    public static String LOCATION_KEY_1 = LocationConstants.LOCATION_KEY_1;
    public static String LOCATION_KEY_2 = LocationConstants.LOCATION_KEY_2;
    public static String LOCATION_KEY_3 = LocationConstants.LOCATION_KEY_3;
    public static String LOCATION_KEY_4 = LocationConstants.LOCATION_KEY_4;
    /**
     * 定位所在城市 id 的整数副本（CityManager.loadGpsCity 由 LOCATION_KEY_2 的字符串转存）
     */
    public static String KEY_GPS_CITY_ID = LocationConstants.gpsCityIdAltKey;

    /**
     * Plain string keys; the stored values are read and written by other code through these names.
     */
    public static String CITY_ID_KEY = "Base_Business_CityId";
    public static String GPS_LOC_TYPE_KEY = "Config_Gps_LocType";
    public static String GPS_OPERATORS_KEY = "Config_Gps_Operators";

    public static String ADDRESS_ID_KEY = "Base_Business_AddressId";
    public static String CITY_PATY_KEY = "config_city_paty";

}
