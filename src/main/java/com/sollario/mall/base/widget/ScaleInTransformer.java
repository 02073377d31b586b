/*
 * Scales ViewPager pages by their distance from the current page. The centered page stays at full
 * size and neighbours shrink linearly to minScale one page away, anchored at their bottom edge.
 * transformView works out the offset itself from the page's left edge, the pager's scroll and its
 * padding, rather than using the position argument.
 */
package com.sollario.mall.base.widget;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 当前页——无缩放，两侧页——按偏移缩放到 minScale
 */
public class ScaleInTransformer extends BasePageTransformer {

    private float minScale = 0.8f;

    private ViewPager viewPager;
    public ScaleInTransformer(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    protected float getPageOffset(View view) {
        int padding = viewPager.getPaddingLeft();
        int paddingRight = viewPager.getPaddingRight();
        int width = viewPager.getMeasuredWidth();
        width = width - padding - paddingRight;
        // Offset is measured in content widths. A pager 1000 px wide with 100 px padding on each
        // side has 800 px of content, so a page at left 900 with scroll 0 gives (900-0-100)/800 =
        // 1.
        return ((float)( view.getLeft() - viewPager.getScrollX() - padding) / (float)width);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void transformView(View view, float position) {
        float pageOffset = getPageOffset(view);
        int pageWidth = view.getWidth();
        view.setPivotY(view.getHeight());
        view.setPivotX(pageWidth/2);

        if(pageOffset < -1) {
            view.setScaleX(minScale);
            view.setScaleY(minScale);
            view.setPivotX(pageWidth);
        }else if(pageOffset <= 1) {
            if(pageOffset < 0) {
                float pageBehindScaleFactor = 1 - minScale;
                // An offset of -0.5 gives 0.5*0.2+0.8 = 0.9, with the pivot at 0.75 of the width,
                // so the page shrinks toward its right side, next to the current page.
                float scaleFactor = (1 + pageOffset) * pageBehindScaleFactor + (minScale);
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
                view.setPivotX((-pageOffset * 0.5f + 0.5f)*pageWidth);
            }else {
                float pageBehindScaleFactor = 1 - minScale;
                float scaleFactor = (1 - pageOffset) * pageBehindScaleFactor + (minScale);
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
                view.setPivotX((1-pageOffset) * 0.5f * pageWidth);
            }
        }else {
            view.setPivotX(0);
            view.setScaleX(minScale);
            view.setScaleY(minScale);
        }
    }
}
