/*
 * Gives ViewPager pages a depth effect: a page shrinks, tilts about its vertical axis and slides
 * back toward the centre as it moves away from it.
 */
package com.sollario.mall.base.widget.ultraviewpager.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class UltraDepthScaleTransformer implements ViewPager.PageTransformer {

    public UltraDepthScaleTransformer() {
    }

    @Override
    public void transformPage(View page, float position) {
//        a 0.5-1
//        y 0-30
//        x 0-0.19
        float a = 1 - Math.abs(position);
        // Maps 1 - |position| onto 0.5..1, so a neighbour one page away is drawn at half size;
        // position -0.5 gives 0.5*0.5 + 0.5 = 0.75.
        a = a * 0.5f + 0.5f;
        float y = Math.abs(position) * 30;
        // Left pages tilt by +y and right pages by -y. Pages beyond position 1 on the right keep
        // whatever transform they last had.
        if (position <= 0f) {
            page.setTranslationX(page.getWidth() * -position
                    * 0.19f);
            page.setPivotY(0.5f * page.getHeight());
            page.setPivotX(0.5f * page.getWidth());
            page.setScaleX(a);
            page.setScaleY(a);
            page.setRotationY(y);
        } else if (position <= 1f) {
            page.setTranslationX(page.getWidth() * -position
                    * 0.19f);
            page.setPivotY(0.5f * page.getHeight());
            page.setPivotX(0.5f * page.getWidth());
            page.setScaleX(a);
            page.setScaleY(a);
            page.setRotationY(-y);
        }
    }

}
