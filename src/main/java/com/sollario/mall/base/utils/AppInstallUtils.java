/*
 * Treats a package as installed when PackageManager returns its info; a null context or an empty
 * name gives false without asking.
 */
package com.sollario.mall.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 判断手机上是否安装了某个应用
 */
public class AppInstallUtils {

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || StringUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
