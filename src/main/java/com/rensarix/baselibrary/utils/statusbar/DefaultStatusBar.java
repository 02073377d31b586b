/*
 * Applies a status bar style chosen by API level and reports whether any style was applied. From
 * 6.0, light mode uses a translucent white bar with dark icons and dark mode uses a fully
 * transparent bar. On 5.x, light mode uses a dark translucent bar while dark mode uses the
 * translucent-status flag. On 4.4 only that flag is set, and below 4.4 nothing changes and false
 * is returned.
 */
package com.rensarix.baselibrary.utils.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

/**
 * 默认StatusBar
 * <p/>
 */
public class DefaultStatusBar {
    public boolean applyStatusBarStyle(Activity activity, boolean light) {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            //6.0及以上版本使用原生的方法
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //取消设置透明状态栏,使 ContentView 内容不再覆盖状态栏
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (light) {
                // Colors are ARGB, so "#60ffffff" is white at alpha 0x60; the
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag added above is what lets this color be
                // drawn.
                activity.getWindow().setStatusBarColor(Color.parseColor("#60ffffff"));
                // setSystemUiVisibility replaces all earlier flags.
                // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR asks for dark icons, and LAYOUT_FULLSCREEN lets
                // content extend under the bar.
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                activity.getWindow().setStatusBarColor(Color.parseColor("#00000000"));
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0及以上使用原生方法
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (light) {
                //取消设置透明状态栏,使 ContentView 内容不再覆盖状态栏
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                activity.getWindow().setStatusBarColor(Color.parseColor("#50000000"));
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                //设置透明状态栏,这样才能让 ContentView 向上
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // Visibility 0 clears any earlier layout flags, leaving the translucent flag alone
                // to place content under the bar.
                activity.getWindow().getDecorView().setSystemUiVisibility(0);
            }

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //5.0以下使用统一方法
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        } else {
            result = false;
        }

        // True for every branch from 4.4 up, with no check that the window accepted the changes.
        return result;
    }
}
