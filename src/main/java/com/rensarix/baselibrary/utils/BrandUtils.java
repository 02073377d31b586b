package com.rensarix.baselibrary.utils;

import android.os.Build;

/**
 * @describe 品牌辅助类
 */
public class BrandUtils {

    /**
     * 判断当前手机是否为 小米 手机
     * @return
     */
    public static boolean isMiui(){
        // This is a case-insensitive substring test on Build.BRAND, so any brand containing the
        // word matches.
        return Build.BRAND.toLowerCase().contains("xiaomi");
    }

    /**
     * 判断当前手机是否为 魅族 手机
     * @return
     */
    public static boolean isMeizu(){
        return Build.BRAND.toLowerCase().contains("meizu");
    }

    /**
     * 判断当前手机是否为 ZUK 手机
     * @return
     */
    public static boolean isZuk(){
        return Build.BRAND.toLowerCase().contains("zuk");
    }
}
