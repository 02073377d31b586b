/*
 * Draws a looping ripple behind its children. A linear animator moves progress from 0 to 1 every
 * three seconds and invalidates on each frame. onDraw paints three filled circles a third of a
 * cycle apart; each grows and fades with its phase. Stopping, or detaching from the window,
 * cancels the animator and clears the drawing.
 */
package com.rensarix.maizuo.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

/**
 * 波纹背景：从中心向外扩散、逐渐变淡的三圈圆环，循环播放
 */
public class RippleBackground extends RelativeLayout {

    private static final int RIPPLE_COUNT = 3;
    private static final long DURATION = 3000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    /** 动画进度 0..1 */
    private float progress;

    public RippleBackground(Context context) {
        this(context, null);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleBackground(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Layouts skip onDraw by default; this turns drawing on so the rings appear.
        setWillNotDraw(false);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
    }

    public void setRippleColor(int color) {
        // The color's alpha becomes the base alpha in onDraw, so a translucent color gives fainter
        // rings.
        paint.setColor(color);
        invalidate();
    }

    public void startRippleAnimation() {
        // Prevents a second animator while one runs; a cancelled one is replaced by a new one.
        if (isRippleAnimationRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        // Repeats without end, so only stopRippleAnimation, directly or through detaching, ends
        // it.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopRippleAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        progress = 0;
        invalidate();
    }

    public boolean isRippleAnimationRunning() {
        return animator != null && animator.isRunning();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the endless animator so it no longer invalidates a view that has left the window.
        stopRippleAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before start or after stop, because stopping sets the animator to null.
        if (animator == null) {
            return;
        }
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        int baseAlpha = paint.getAlpha();
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            // 各圈错开 1/RIPPLE_COUNT 个周期
            float p = (progress + (float) i / RIPPLE_COUNT) % 1f;
            // Alpha falls from 60% of base at the centre to 0 at maxRadius. Example: at progress
            // 0.5 the phases are 0.5, 0.833 and 0.167; with white at alpha 255, the ring at 0.5
            // gets 76.
            paint.setAlpha((int) (baseAlpha * (1f - p) * 0.6f));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * p, paint);
        }
        // Puts back the color's own alpha so each frame starts from the same base.
        paint.setAlpha(baseAlpha);
    }
}
