/*
 * Static color helpers that swap the alpha byte of a packed ARGB int for a 0–1 fraction.
 */
package com.sollario.mall.base.utils.helpers;

/**
 * 颜色计算：按比例设透明度，夹取比例。
 */
public class ColorUtils {

    /**
     * color 的 RGB 不变，透明度换成 alpha（0 到 1）乘以 255。
     */
    public static int getColorWithAlpha(float alpha, int color) {
        // Example: 0.5 gives 127.5, which rounds to 128 (0x80); 1.7 is clamped to 1, which gives
        // 255.
        int a = Math.round(clamp(alpha, 0, 1) * 255);
        return (a << 24) | (color & 0x00FFFFFF);
    }

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
