/*
 * Toggles a dark status bar icon bit in WindowManager.LayoutParams fields reached by reflection,
 * which exist only on some builds. Light mode sets the bit and dark mode clears it, then the
 * attributes are written back to the window. A missing field or any other reflection error returns
 * false.
 */
package com.rensarix.baselibrary.utils.statusbar;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

/**
 * 魅族手机
 * <p/>
 */
public class MeizuStatusBar {
    public boolean applyStatusBarStyle(Activity activity, boolean light) {
        boolean result = true;
        Window window = activity.getWindow();
        try {
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The bit field is static, so it is read with a null instance, while the flags
                // field is read from this window's attributes.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (light) {
                    // Compares the whole field to the bit, so it returns early only when that bit
                    // is the sole flag set. A value with another flag also present goes on and ORs
                    // the bit in again. The early return also skips the visibility change below.
                    if (value == bit) {
                        return false;//已经设置过,不再进行
                    }
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                // Replaces all system UI visibility flags with LAYOUT_FULLSCREEN in both modes.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
            } else {
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }
}
