/*
 * A ViewPager whose user swiping stays off until setHorizontalScroll(true) is called, because
 * swipeEnabled starts false.
 */
package com.sollario.mall.base.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 *
 * 可控制是否可滑动的对viewpager 的封装
 *
 */
public class ScrollViewPager extends ViewPager{

    private boolean swipeEnabled;

    public ScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (swipeEnabled) {
            return super.onTouchEvent(event);
        }
        // While disabled, touches are not consumed, so they pass on instead of dragging pages.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (swipeEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        // Never intercepting leaves child views free to handle every touch.
        return false;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        // Page changes made through this overload animate only while swiping is enabled.
        super.setCurrentItem(item, swipeEnabled);
    }

    public void setHorizontalScroll(boolean swipeEnabled){
        this.swipeEnabled = swipeEnabled;
    }
}
