/*
 * Cancels the pager's horizontal slide and moves each page down by its height times position, so
 * horizontal paging moves pages vertically.
 */
package com.sollario.mall.base.widget.ultraviewpager.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class UltraVerticalTransformer implements ViewPager.PageTransformer {
    private float offsetY;

    public UltraVerticalTransformer() {
    }

    @Override
    public void transformPage(View page, float position) {
        page.setTranslationX(page.getWidth() * -position);
        offsetY = page.getHeight() * position;
        page.setTranslationY(offsetY);
    }
}
