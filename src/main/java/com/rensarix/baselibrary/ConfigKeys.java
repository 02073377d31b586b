package com.rensarix.baselibrary;

import com.rensarix.baselibrary.utils.storage.StorageKeys;

public class ConfigKeys {

    /**
     * These fields are not final, so any code can reassign the keys at run time.
     */
    public static String spName = "BaSeCommon_SP";

    public static String equipmentIdKey = "Config_EquipmentId";

    //关键字
    public static String configKeyOne = StorageKeys.firstKey;

    public static String configKeyTwo = StorageKeys.secondKey;

    public static String configKeyThree = StorageKeys.thirdKey;

    //gps定位
    public static String gpsLocTypeKey = "Config_Gps_LocType";

    public static String gpsOperatorsKey = "Config_Gps_Operators";

}
