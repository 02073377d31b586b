/*
 * A Drawable that draws a 270° arc in a square centered in its bounds and spins it by redrawing at
 * an angle fed by a repeating ValueAnimator. The animator sweeps 0 to 360 once per DURATION
 * forever. Each update stores the angle and calls invalidateSelf, which asks the host to redraw.
 * start, stop and isRunning delegate to that animator, and instances come only from the nested
 * builder because the constructor is private.
 */
package com.rensarix.maizuo.view.loading;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * 转圈的加载图形（用作 ProgressBar 的 indeterminate drawable）：一段圆弧绕中心旋转，
 * start 开始、stop 停止。由 LoadingDialogBuilder 创建。
 */
public class LoadingDialog extends Drawable implements Animatable {

    /**
     * Milliseconds for one full turn of the arc.
     */
    private static final long DURATION = 1000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final ValueAnimator animator;
    private float angle;

    private LoadingDialog(int color, float strokeWidth, Interpolator interpolator) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Runs on each animation frame. The stored angle is picked up by the next draw
                // call.
                angle = (Float) animation.getAnimatedValue();
                invalidateSelf();
            }
        });
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Uses the shorter side so the arc stays circular in bounds that are not square, and
        // insets by half the stroke so the stroke's outer edge stays inside the bounds. For
        // example, 48×60 bounds with a 6 px stroke give a 42 px arc box centered in them.
        float size = Math.min(bounds.width(), bounds.height());
        float inset = paint.getStrokeWidth() / 2;
        arcBounds.set(bounds.centerX() - size / 2 + inset, bounds.centerY() - size / 2 + inset,
                bounds.centerX() + size / 2 - inset, bounds.centerY() + size / 2 - inset);
        // The -90 offset starts the arc at 12 o'clock when the angle is 0. The 90° gap turns along
        // with it.
        canvas.drawArc(arcBounds, angle - 90, 270, false, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the arc covers only part of the bounds and the paint
        // alpha can change.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        // The guard skips start when the animator has already started, so repeated calls leave a
        // running spin alone.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    public void stop() {
        // cancel leaves the angle field at its last value, so any later draw shows the arc frozen
        // at that angle.
        animator.cancel();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    /**
     * LoadingDialog 的构建器
     */
    public static class LoadingDialogBuilder {
        /**
         * Defaults are a linear spin, an opaque orange color and a 3 dp stroke. Each setter
         * overrides one value and returns the builder for chaining.
         */
        private Interpolator interpolator = new LinearInterpolator();
        private int color = Color.rgb(0xFF, 0x7E, 0x00);
        private float strokeWidth;

        public LoadingDialogBuilder(Context context) {
            // Density converts 3 dp to pixels, so a value passed to setStrokeWidth is taken as
            // pixels too.
            strokeWidth = 3 * context.getResources().getDisplayMetrics().density;
        }

        public LoadingDialogBuilder setInterpolator(Interpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        public LoadingDialogBuilder setColor(int color) {
            this.color = color;
            return this;
        }

        public LoadingDialogBuilder setStrokeWidth(float strokeWidth) {
            this.strokeWidth = strokeWidth;
            return this;
        }

        public LoadingDialog build() {
            // Each call makes a new drawable with its own animator, so one builder can produce
            // several drawables.
            return new LoadingDialog(color, strokeWidth, interpolator);
        }
    }
}
