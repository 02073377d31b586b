/*
 * Scales ViewPager pages from full size at the centre down to 75% one page away.
 */
package com.sollario.mall.base.widget.ultraviewpager.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class UltraScaleTransformer implements ViewPager.PageTransformer {
    public UltraScaleTransformer() {
    }

    @Override
    public void transformPage(View page, float position) {
        float w = page.getWidth();
        // Position ±0.5 gives 0.75 + 0.25*0.5 = 0.875. Pages past 1 on the right are not touched.
        float a = 0.75f + 0.25f * (1 - Math.abs(position));
        if (position < 0) {
            page.setScaleX(a);
            page.setScaleY(a);
        } else if (position == 0) {
            page.setScaleX(1);
            page.setScaleY(1);
        } else if (position <= 1) {
            page.setScaleX(a);
            page.setScaleY(a);
        }
    }
}
