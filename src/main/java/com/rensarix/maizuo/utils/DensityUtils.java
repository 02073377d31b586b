/*
 * Converts dp to pixels with the display density and reads the density dpi. Screen width and
 * status-bar height come from the base library's DensityUtils of the same name.
 */
package com.rensarix.maizuo.utils;

import android.content.Context;

/**
 * 说明：dp 与像素换算、屏幕尺寸（旧版页面用；宽高取自 mall base 的 DensityUtils）
 */
public class DensityUtils {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values half up: 3dp at density 1.5 is
        // 4.5, plus 0.5 gives 5.0, so 5px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int toPx(Context context, float dp) {
        // Plain alias of dip2px, so both give the same result.
        return dip2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return com.sollario.mall.base.utils.helpers.DensityUtils.getScreenWidth(context);
    }

    public static int getStatusBarHeight(Context context) {
        return com.sollario.mall.base.utils.helpers.DensityUtils.getStatusBarHeight(context);
    }

    public static int getDensityDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /** 默认图片（整屏宽的横幅）的宽度，ImageLoaderManager.displayImage 按它取图 */
    public static int getDefaultImage(Context context) {
        return getScreenWidth(context);
    }
}
