/*
 * Sets dark or light status-bar text by choosing a status-bar styler from the device brand: MIUI,
 * Meizu, ZUK, or a default for everything else. Below KitKat it does nothing.
 */
package com.sollario.mall.base.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import com.rensarix.baselibrary.utils.BrandUtils;
import com.rensarix.baselibrary.utils.statusbar.DefaultStatusBar;
import com.rensarix.baselibrary.utils.statusbar.LollipopStatusBar;
import com.rensarix.baselibrary.utils.statusbar.MeizuStatusBar;
import com.rensarix.baselibrary.utils.statusbar.MiuiStatusBar;

public class StatusBarUtils {

    /**
     * 设置状态栏文字的暗色模式
     * @param activity 与状态栏交互的activty
     * @param darkMode 状态栏文字的风格，true为暗色（状态栏文字黑色），false为明亮（状态栏文字白色）
     */
    public static void setStatusBarDarkMode(Activity activity, boolean darkMode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (BrandUtils.isMiui()) {
                new MiuiStatusBar().applyStatusBarStyle(activity, darkMode);
                // In light mode on MIUI, resetting the decor view's flags to
                // SYSTEM_UI_FLAG_VISIBLE clears any system-UI flags left from an earlier dark-mode
                // call.
                if (!darkMode) {
                    View decorView = activity.getWindow().getDecorView();
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
            } else if (BrandUtils.isMeizu()) {
                new MeizuStatusBar().applyStatusBarStyle(activity, darkMode);
            } else if (BrandUtils.isZuk()) {
                // ZUK devices are styled with the Lollipop implementation rather than a
                // brand-specific one.
                new LollipopStatusBar().applyStatusBarStyle(activity, darkMode);
            } else {
                new DefaultStatusBar().applyStatusBarStyle(activity, darkMode);
            }
        }
    }
}
