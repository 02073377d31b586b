/*
 * Sets status bar icon mode through two channels. The first is the standard light-status-bar
 * visibility flag plus the translucent-status flag. The second is a reflected setExtraFlags call
 * on the window, using a dark-mode flag read from a system class. Returns false when the window is
 * null or reflection fails; in the latter case the standard flags stay applied.
 */
package com.rensarix.baselibrary.utils.statusbar;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 小米手机
 * <p/>
 */
public class MiuiStatusBar {
    public boolean applyStatusBarStyle(Activity activity, boolean light) {
        boolean result = true;
        Window window = activity.getWindow();
        if (window != null) {
            // Applied before the reflection so the standard flag holds even if the calls below
            // fail.
            window.getDecorView().setSystemUiVisibility(light ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0);
            WindowManager.LayoutParams layoutParams = window
                    .getAttributes();
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(layoutParams);
            Class<? extends Window> clazz = window.getClass();

            try {
                Class<?> layoutParamsClass = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParamsClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The field is static, so the object passed to getInt is ignored.
                int darkModeFlag = field.getInt(layoutParamsClass);
                Method method = clazz.getMethod("setExtraFlags", int.class,
                        int.class);
                // Both calls pass the flag as the second argument; light pairs it with the flag
                // and dark pairs it with 0, so the calls differ only in the first value.
                if (light) {
                    method.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    method.invoke(window, 0, darkModeFlag);
                }

            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
        } else
            return false;
        return result;
    }
}
