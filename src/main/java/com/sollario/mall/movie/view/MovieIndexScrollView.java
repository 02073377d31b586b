/*
 * A NestedScrollView that reports its scroll offset and decides whether to take mostly-vertical
 * drags from its children. onScrollChanged passes scrollY to the listener. When a listener is set,
 * it also sets needScrollTogether to true while the offset is at or below a threshold built from
 * dimension resources and the status bar height. onInterceptTouchEvent records the down point and
 * sums movement. When vertical movement leads, it returns that flag instead of asking
 * NestedScrollView.
 */
package com.sollario.mall.movie.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.sollario.mall.base.utils.helpers.DensityUtils;
import com.sollario.mall.movie.MovieResources;

/**
 * MovieIndexScrollView
 */
public class MovieIndexScrollView extends NestedScrollView {
    /**
     * Package-private, and read directly by onScrollChanged.
     */
    OnScrollListener scrollListener;

    public MovieIndexScrollView(Context context, AttributeSet attrs) {
        super (context, attrs);
    }

    public MovieIndexScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super (context, attrs, defStyleAttr);
    }

    /**
     * Changed only by setNeedScroll and by onScrollChanged, so a scroll can overwrite a value set
     * by the caller.
     */
    private boolean needScrollTogether = true;

    public void setNeedScroll (boolean needScroll) {
        this.needScrollTogether = needScroll;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScroll(t);
            // If the three values were 373, 63 and 148.5 px, offsets up to 161.5 would keep the
            // flag true.
            if (t <= getResources().getDimension(MovieResources.DimenRes.px373)
                    - DensityUtils.getStatusBarHeight(getContext())
                    - getResources().getDimension(MovieResources.DimenRes.dp49_5)) {
                needScrollTogether = true;
            } else {
                needScrollTogether = false;
            }
        }
    }

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Totals reset on each DOWN, so every gesture is measured on its own.
                moveY = 0;
                moveX = 0;
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float currentMoveX = ev.getX();
                float currentMoveY = ev.getY();
                // Each MOVE adds its full distance from the down point, not a step delta: moves at
                // 10 and 20 px add up to 30.
                moveX += Math.abs(currentMoveX - downX);
                moveY += Math.abs(currentMoveY - downY);
                // When vertical movement leads, the flag decides alone. When the two totals are
                // equal or horizontal leads, NestedScrollView's usual rules apply.
                if (moveX < moveY) {
                    return needScrollTogether;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private float downX;
    private float downY;
    private float moveX;
    private float moveY;

    public OnScrollListener getOnScroll() {
        return scrollListener;
    }

    public void setOnScroll(OnScrollListener onScroll) {
        this.scrollListener = onScroll;
    }
}
