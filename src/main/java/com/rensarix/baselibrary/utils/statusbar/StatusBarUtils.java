/*
 * Picks a status bar strategy by device brand and reads the status bar height.
 * applyStatusBarStyle() does nothing below Android 4.4. Otherwise MIUI is checked before Meizu and
 * ZUK, and any other device gets DefaultStatusBar. The boolean each strategy returns is discarded,
 * so callers cannot tell whether the style took effect.
 */
package com.rensarix.baselibrary.utils.statusbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import com.rensarix.baselibrary.utils.BrandUtils;

/**
 * 状态栏相关操作
 * <p/>
 * 1、按机型设置状态栏，4.4以下不设置
 * <p/>
 * 2、获取设备状态栏高度
 * <p/>
 */
public class StatusBarUtils {
    // 透明颜色
    private static final int transparentColor = Color.parseColor("#00000000");

    /**
     * 获取设备状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int height = 0;
        // Looks up the framework's status_bar_height dimension by name; an identifier of 0 means
        // not found and leaves the height at 0 pixels.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            height = context.getResources().getDimensionPixelSize(resourceId);
        }

        return height;
    }

    public static void applyStatusBarStyle(Activity activity, boolean light) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // When more than one brand check would be true, the first match in this order wins.
            if (BrandUtils.isMiui()) {
                MiuiStatusBar statusBar = new MiuiStatusBar();
                statusBar.applyStatusBarStyle(activity, light);
            } else if (BrandUtils.isMeizu()) {

                MeizuStatusBar statusBar = new MeizuStatusBar();
                statusBar.applyStatusBarStyle(activity, light);
            } else if (BrandUtils.isZuk()) {

                LollipopStatusBar statusBar = new LollipopStatusBar();
                statusBar.applyStatusBarStyle(activity, light);
            } else {
                DefaultStatusBar statusBar = new DefaultStatusBar();
                statusBar.applyStatusBarStyle(activity, light);
            }
        }
    }
}
