/*
 * Passes both touch methods through to ViewPager and differs only when the superclass throws
 * IllegalArgumentException. Any other exception still propagates.
 */
package com.sollario.mall.movie.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 剧照大图的 ViewPager。图片缩放的多指手势会让 ViewPager 抛出 pointerIndex out of range
 * 的 IllegalArgumentException，这里吞掉它，当作未拦截/未处理。
 */
public class PhotoViewPager extends ViewPager {

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false means the pager does not take this event, so children such as the
            // zoomable image keep receiving it.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // False reports the event as not handled by the pager.
            return false;
        }
    }
}
