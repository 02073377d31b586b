/*
 * Shrinks ViewPager pages vertically as they move away from the centre. applyTransformation
 * ignores the position it is given and gets its own offset from getPageOffset.
 */
package com.rensarix.maizuo.view;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * ViewPager 页面缩放效果
 */
public class ScaleInTransformer extends BasePageTransformer {
    private ViewPager viewPager;
    private float minScale = 0.8f;
    /**
     * The offset is in page widths. In a 1000 px pager with 100 px padding on each side, a page at
     * left 900 with no scroll gives (900 - 0 - 100) / 800 = 1. The view's parent must be a
     * ViewPager, or the cast fails.
     */
    protected float getPageOffset(View view) {
        viewPager = (ViewPager) view.getParent();
        final int padding = viewPager.getPaddingLeft();
        final int offset = viewPager.getPaddingLeft() + viewPager.getPaddingRight();
        final int width = viewPager.getMeasuredWidth() - offset;
        return (view.getLeft() - viewPager.getScrollX() - padding) / (float) width;
    }

    /**
     * 根据当前view相对ViewPager的偏移来设置缩放效果
     * @param view 当前页面
     * @param offsetPage 未使用，偏移由getPageOffset计算
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void applyTransformation(View view, float offsetPage) {
        final float offset = getPageOffset(view);
        int width = view.getWidth();
        view.setPivotY(view.getHeight() / 2);
        view.setPivotX(width / 2);
        // Height scale falls linearly from 1 at offset 0 to minScale at offsets of 1 and -1, and
        // stays at minScale beyond them. At offset -0.5 the scale is 0.8 + 0.5 * 0.2 = 0.9, with
        // the X pivot at 75 % of the width. At offset 0.5 it is also 0.9, with the pivot at 25 %.
        if (offset < -1) {
            view.setScaleY(minScale);
            view.setPivotX(width);
        } else if (offset <= 1) {// [-1,1]
            if(offset < 0 ) {
                float scaleFactor = minScale + (1.0f + offset) * (1 - minScale);
                float b1 = 0.5f, k1 = -0.5f;
                float pivotPercentX = k1 * offset + b1; //pivotPercentX从1到0.5,表示基准点在宽度上的比例，1为右侧，0为左侧
                view.setScaleY(scaleFactor);
                view.setPivotX(width * pivotPercentX);
            } else {
                float scaleFactor = minScale + (1.0f - offset) * (1 - minScale);
                view.setScaleY(scaleFactor);
                float pivotPercentX = 0.5f - 0.5f * offset;//pivotPercentX从0.5到0,表示基准点在宽度上的比例，1为右侧，0为左侧
                view.setPivotX(width * pivotPercentX);
            }
        } else {// (1,+Infinity]
            view.setPivotX(0);
            view.setScaleY(minScale);
        }
    }
}
