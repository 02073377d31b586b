/*
 * Same tiers as the default style but without the 6.0 branch, so icon color is never changed. On
 * 5.0 and up, light mode gets a dark translucent bar with content laid out under it, while dark
 * mode only adds the flag for drawing bar backgrounds. 4.4 gets the translucent-status flag; below
 * 4.4 it returns false.
 */
package com.rensarix.baselibrary.utils.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

/**
 * 只在浅色模式下设置状态栏背景，不修改状态栏图标颜色
 * <p/>
 */
public class LollipopStatusBar {
    public boolean applyStatusBarStyle(Activity activity, boolean light) {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0及以上使用原生方法
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (light) {
                //取消设置透明状态栏,使 ContentView 内容不再覆盖状态栏
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                activity.getWindow().setStatusBarColor(Color.parseColor("#50000000"));
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //5.0以下使用统一方法
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        } else {
            result = false;
        }

        return result;
    }
}
