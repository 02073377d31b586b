/*
 * Holds process-wide settings in static fields. configure overwrites all three together, and until
 * it runs they keep their initial values.
 */
package com.sollario.mall.base;

import android.content.Context;

public class AppConfig {
    public static Context context;
    public static Boolean enabled = true;
    public static int defaultImageRes = R.drawable.img_default_2;

    public static void configure(Context mContext, int defaultImageRes, boolean enabled){
        AppConfig.context = mContext;
        AppConfig.defaultImageRes = defaultImageRes;
        AppConfig.enabled = enabled;
    }
}
