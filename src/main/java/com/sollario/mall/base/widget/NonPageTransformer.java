/*
 * Applies a fixed horizontal scale of 0.999 to every page on each transform and leaves all other
 * page properties unchanged.
 */
package com.sollario.mall.base.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

public class NonPageTransformer implements ViewPager.PageTransformer {

    public static final ViewPager.PageTransformer INSTANCE = new NonPageTransformer();

    @Override
    public void transformPage(View view, float position) {
        view.setScaleX(0.999f);
    }
}
