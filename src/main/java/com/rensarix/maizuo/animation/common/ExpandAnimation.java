/*
 * Animates a target view's height from zero up past its full size and back down to it, by
 * rewriting the target's layout params and requesting layout on each frame. The full height is the
 * height passed to initialize, which is the size of the view the animation runs on and need not be
 * the target.
 */
package com.rensarix.maizuo.animation.common;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;

/**
 * 动画
 */
public class ExpandAnimation extends Animation {

    private View target;
    private ViewGroup.LayoutParams layoutParams;
    private int width;
    private int height;


    public ExpandAnimation(View target) {
        this.target = target;
    }

    @Override
    public void initialize(int width, int height, int parentWidth,
                           int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        this.width = width;
        this.height = height;
        // The linear interpolator makes interpolatedTime equal the elapsed fraction, which the
        // height formula relies on. It replaces any interpolator set earlier.
        setInterpolator(new LinearInterpolator2());
        // Layout params are captured once at start; if the target has none, frames change nothing.
        layoutParams = target.getLayoutParams();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        if (layoutParams != null) {

            // grows past the full height first, then settles back to it
            if (interpolatedTime < 0.6) {
                layoutParams.height = (int) (height * interpolatedTime*1.8333333333333335);
            } else {
                layoutParams.height = (int) ((-interpolatedTime + 5.0f) / 4.0f * height);
            }
            target.requestLayout();
        }
    }

    private class LinearInterpolator2 implements Interpolator {

        @Override
        public float getInterpolation(float input) {
            return input;
        }

    }
}
