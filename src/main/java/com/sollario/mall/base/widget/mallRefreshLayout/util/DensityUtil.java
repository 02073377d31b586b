package com.sollario.mall.base.widget.mallRefreshLayout.util;

import android.content.res.Resources;

/**
 * dp to pixel conversion on the system display, for the refresh layout and its headers.
 */
public class DensityUtil {

    public static int dp2px(float dpValue) {
        return (int) (0.5f + dpValue * Resources.getSystem().getDisplayMetrics().density);
    }
}
