/*
 * Slides a view sideways over 300 ms. It animates the left margin of the view's LinearLayout
 * params from its current value to 0, or to minus the view's width, and requests layout on each
 * frame.
 */
package com.rensarix.maizuo.animation.common;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class SlideAnimation extends Animation {

    private View target = null;

    private LinearLayout.LayoutParams params = null;
    private int startMargin = 0;
    private int endMargin = 0;

    /**
     * true: slide to a left margin of 0; false: slide out by the view's width
     */
    private boolean slideIn = false;

    public SlideAnimation(View v, boolean slideIn) {
        this.slideIn = slideIn;
        prepare(v, 300);
    }

    private void prepare(View target, int duration) {

        setDuration(duration);
        this.target = target;
        // The view's layout params must be LinearLayout.LayoutParams, or the cast throws. Margin
        // and width are read here at construction, so for a view not yet laid out the width is 0
        // and a slide-out does not move it.
        this.params = (LinearLayout.LayoutParams) target.getLayoutParams();
        this.startMargin = params.leftMargin;
        this.endMargin = slideIn ? 0 : 0 - target.getWidth();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {

        super.applyTransformation(interpolatedTime, t);
        if (interpolatedTime < 1.0f) {
            // For example, starting from 0 with a width of 200 and sliding out, time 0.5 gives a
            // margin of −100.
            params.leftMargin = startMargin + (int) ((endMargin - startMargin) * interpolatedTime);
            target.requestLayout();
        } else {
            // The last frame sets the exact end margin, so truncation in the int cast cannot leave
            // the view short of it.
            params.leftMargin = endMargin;
            target.requestLayout();
        }

    }

}
