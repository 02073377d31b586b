/*
 * Translation animation whose motion overshoots its end point and then settles back. initialize
 * installs a private interpolator, replacing any interpolator set before the animation starts, and
 * stores the size passed to it. The per-frame work is left to TranslateAnimation.
 */
package com.rensarix.maizuo.animation.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

public class CardTranslateAnimation extends TranslateAnimation {
    private int width;
    private int height;

    public CardTranslateAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardTranslateAnimation(int fromXType, float fromXValue, int toXType, float toXValue, int fromYType, float fromYValue, int toYType, float toYValue) {
        super(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue, toYType, toYValue);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        this.width = width;
        this.height = height;
        // Installed here rather than in the constructors, so it applies whichever constructor
        // created the animation.
        setInterpolator(new CardInterpolator());
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
    }

    private class CardInterpolator implements Interpolator{
        @Override
        public float getInterpolation(float input) {
            // Two linear pieces meet at 1.1 when input is 0.4. The first gives 0.4 × 2.75 = 1.1;
            // the second gives (7 − 0.4) / 6 = 1.1, falling to (7 − 1) / 6 = 1.0 at the end. The
            // view therefore passes 10% beyond the target and comes back.
            if(input < 0.4){
                return input*2.75f;  //从0到1.1
            }else{
                float value = -input + 7.0f;
                return value*1.0f/6;
            }
        }
    }
}
