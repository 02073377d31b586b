/*
 * Animates a float from startValue to endValue over durationMs with a linear interpolator and
 * reports each frame's value to a ValueListener. Parameters are set first with setAnimationParams.
 * They are read only when startAnimation builds a fresh ValueAnimator, which cancels and replaces
 * any animator still running.
 */
package com.sollario.mall.base.utils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class FloatAnimator {
    private Interpolator interpolator = new LinearInterpolator();// 插值器，加速器
    /**
     * Without a call to setAnimationParams, the defaults animate from 0 to 0.5 over 300 ms.
     */
    private long durationMs = 300;// 动画时长
    private float startValue = 0;
    private float endValue = 0.5f;
    private ValueAnimator animator;
    private ValueListener valueListener;
    private EndListener endListener;

    public FloatAnimator() {
        interpolator = new LinearInterpolator();
    }

    public void setAnimationParams(float startValue, float endValue, long durationMs) {
        this.startValue = startValue;
        this.endValue = endValue;
        this.durationMs = durationMs;
    }

    public void startAnimation() {
        // Cancelling first stops the old animator, so a second start does not leave two animations
        // reporting values.
        if (null != animator) {
            animator.cancel();
            animator = null;
        }
        animator = ValueAnimator.ofFloat(this.startValue, this.endValue);
        animator.setDuration(durationMs);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The listener is checked on every frame, so one set after start still receives
                // the later values.
                if (null != valueListener) {
                    // ofFloat produces Float values, so this cast matches. With 0 to 0.5 over 300
                    // ms, the value at 150 ms is 0.25 under the linear interpolator.
                    float value = (Float) animation.getAnimatedValue();
                    valueListener.onValueChanged(value);
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (null != endListener) {
                    endListener.onAnimationFinished(animation);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    public void setValueListener(ValueListener valueListener) {
        this.valueListener = valueListener;
    }

    public interface ValueListener {
        public void onValueChanged(float value);
    }

    public interface EndListener {
        public void onAnimationFinished(Animator animation);
    }
}
