/*
 * Default first stage of BasePageTransformer: on every page it only sets the horizontal scale to
 * 0.999 and changes no other property.
 */
package com.rensarix.maizuo.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 基本不做变换的PageTransformer
 */
public class NonPageTransformer implements ViewPager.PageTransformer {
    public final static ViewPager.PageTransformer instance = new NonPageTransformer();
    @Override
    public void transformPage(View view, float v) {
        view.setScaleX(0.999f);
    }
}
