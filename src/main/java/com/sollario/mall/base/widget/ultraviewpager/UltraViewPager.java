/*
 * ViewPager that can step through its pages on a timer and holds indicator settings. One Runnable,
 * autoScrollTask, turns one page and posts itself again. setAutoScroll, attach and detach each
 * remove any pending run before posting a new one, so at most one run is pending at a time.
 * Indicator only stores values; build sets a flag.
 */
package com.sollario.mall.base.widget.ultraviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * Banner pager: a ViewPager that can turn its pages by itself (setAutoScroll), start again at the
 * first page after the last (setInfiniteLoop), and carries the settings of its page indicator
 * (initIndicator, getIndicator).
 */
public class UltraViewPager extends ViewPager {

    /**
     * Milliseconds between page turns; 0 or less stops the timer.
     */
    private int autoScrollInterval = 0;
    private boolean infiniteLoop = false;
    private Indicator indicator;

    private final Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            // Stops without reposting when the timer is off, there is no adapter, or there is at
            // most one page.
            if (autoScrollInterval <= 0 || adapter == null || adapter.getCount() <= 1) {
                return;
            }
            int next = getCurrentItem() + 1;
            // Past the last page the timer stops there without infinite loop; with it, the pager
            // goes to page 0. With 3 pages and page 2 showing, next is 3, so it becomes 0, and
            // next != 0 is false, so the jump is not animated.
            if (next >= adapter.getCount()) {
                if (!infiniteLoop) {
                    return;
                }
                next = 0;
            }
            setCurrentItem(next, next != 0);
            postDelayed(this, autoScrollInterval);
        }
    };

    public UltraViewPager(Context context) {
        super(context);
    }

    public UltraViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Turns to the next page every intervalMillis; 0 stops.
     */
    public void setAutoScroll(int intervalMillis) {
        this.autoScrollInterval = intervalMillis;
        // Clears any pending turn first, so the new interval counts from now and no second chain
        // starts.
        removeCallbacks(autoScrollTask);
        if (intervalMillis > 0) {
            postDelayed(autoScrollTask, intervalMillis);
        }
    }

    public void setInfiniteLoop(boolean infiniteLoop) {
        this.infiniteLoop = infiniteLoop;
    }

    public Indicator initIndicator() {
        indicator = new Indicator();
        return indicator;
    }

    public Indicator getIndicator() {
        return indicator;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(autoScrollTask);
        // Restarts the timer on attach, since detaching removed the pending run.
        if (autoScrollInterval > 0) {
            postDelayed(autoScrollTask, autoScrollInterval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending run so pages stop turning while the pager is off the window.
        removeCallbacks(autoScrollTask);
        super.onDetachedFromWindow();
    }

    /**
     * Indicator settings: the dot drawables for the current and the other pages, where the dots
     * sit, and their margins.
     */
    public static class Indicator {
        private int focusResId;
        private int normalResId;
        private int gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        /**
         * Left, top, right and bottom, in the order setMargin takes them.
         */
        private final int[] margin = new int[4];
        private boolean built;

        public Indicator setFocusResId(int focusResId) {
            this.focusResId = focusResId;
            return this;
        }

        public Indicator setNormalResId(int normalResId) {
            this.normalResId = normalResId;
            return this;
        }

        public Indicator setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Indicator setMargin(int left, int top, int right, int bottom) {
            margin[0] = left;
            margin[1] = top;
            margin[2] = right;
            margin[3] = bottom;
            return this;
        }

        public void build() {
            built = true;
        }
    }
}
