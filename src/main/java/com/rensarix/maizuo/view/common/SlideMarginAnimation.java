/*
 * Slides a view held in a RelativeLayout by moving its right margin from its current value to 0
 * (show) or to minus its width (hide). Each frame sets the margin and requests a new layout, over
 * 300 ms.
 */
package com.rensarix.maizuo.view.common;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

/**
 * 通过rightMargin滑动视图的动画
 * 
 */
public class SlideMarginAnimation extends Animation {

    private View targetView = null;
    private RelativeLayout.LayoutParams layoutParams = null;
    private int startMargin = 0;
    private int endMargin = 0;
    private boolean show = false;

    public SlideMarginAnimation(View targetView, boolean show) {
        super();
        this.show = show;
        setup(targetView, 300);
    }

    private void setup(View targetView, int duration) {
        setDuration(duration);
        this.targetView = targetView;
        layoutParams = (RelativeLayout.LayoutParams) targetView.getLayoutParams();
        startMargin = layoutParams.rightMargin;
        // The width is read when the animation is built, so for a view not yet laid out it is 0
        // and hiding ends at margin 0.
        endMargin = show ? 0 : 0 - targetView.getWidth();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        if (interpolatedTime < 1) {
            // Example: start 0, end -200, time 0.5 gives -100. The final frame sets endMargin
            // exactly, so int truncation leaves no leftover offset.
            layoutParams.rightMargin = startMargin + (int) ((endMargin - startMargin) * interpolatedTime);
            targetView.requestLayout();
        } else {
            layoutParams.rightMargin = endMargin;
            targetView.requestLayout();
        }
    }

}
