/*
 * Plays a 500 ms burst that breaks a bitmap into a grid of coloured dots, which jitter and shrink
 * until they vanish. The constructor builds the grid at once and recycles the bitmap. On each
 * animation frame the update listener invalidates the badge view, which is expected to call
 * draw(canvas) from its own drawing. The view is held weakly, so the animator does not keep it
 * alive. If the view is gone or no longer shown, the animation cancels itself, and the end
 * listener resets the view if it still exists.
 */
package com.sollario.mall.base.widget.badgeview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import java.lang.ref.WeakReference;
import java.util.Random;

public class BadgeBurstAnimator extends ValueAnimator {

    /**
     * Grid of dots, indexed [row][column], built once in the constructor and redrawn on every
     * frame.
     */
    private Particle[][] particles;
    private WeakReference<QBadgeView> targetView;
    /**
     * One dot of the burst; its position drifts and its size shrinks each time it is drawn.
     */
    private class Particle{
        Paint paint = new Paint();
        int color;
        float x, y;
        float radius;
        Random random;
        int spread;

        public Particle() {
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            random = new Random();
        }

        /**
         * cursor is the animated fraction from 0 to 1, and x and y keep their accumulated drift
         * between frames.
         */
        public void drawFrame(float cursor, Canvas canvas){
            paint.setColor(color);
            // Each frame moves the dot by a random step that builds up over the frames; spread
            // must be positive, or nextInt throws. With spread 60, nextInt gives 0..59, so the
            // step stays within about ±2.95 px on each axis.
            x += random.nextInt(spread)*0.1f*(random.nextFloat() - 0.5f);
            y += random.nextInt(spread)*0.1f*(random.nextFloat() - 0.5f);
            // The drawn radius shrinks in a straight line with the animation: for radius 6, cursor
            // 0.5 draws 3 px and cursor 1 draws nothing.
            float decayRadius = radius * cursor;
            canvas.drawCircle(x, y, radius - decayRadius, paint);
        }
    }

    public BadgeBurstAnimator(Bitmap bitmap, PointF center, QBadgeView badgeView){
        targetView = new WeakReference<QBadgeView>(badgeView);
        setFloatValues(0, 1);
        setDuration(500);
        particles = createParticles(bitmap, center);
        addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                QBadgeView badgeView = targetView.get();
                // Cancelling a ValueAnimator also fires onAnimationEnd, so the reset below still
                // runs if the view exists but is hidden.
                if (badgeView != null && badgeView.isShown()){
                    badgeView.invalidate();
                }else{
                    cancel();
                }
            }
        });

        addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                QBadgeView badgeView = targetView.get();
                if (badgeView != null){
                    badgeView.reset();
                }
            }
        });
    }

    public void draw(Canvas canvas){
        for (int i = 0; i < particles.length; i++){
            for (int k = 0; k < particles[i].length; k++){
                // The animated value is the Float set up by setFloatValues(0, 1), so every dot
                // gets the same fraction for this frame.
                particles[i][k].drawFrame(Float.parseFloat(getAnimatedValue().toString()), canvas);
            }
        }
    }

    private Particle[][] createParticles(Bitmap bitmap, PointF center){
        int[] size = new int[2];
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Cell size is one sixth of the shorter side. For a 60x30 bitmap the radius is 5, giving
        // 30/5 = 6 rows and 60/5 = 12 columns, 72 dots in all, centred on center by the offsets.
        float radius = Math.min(width, height)/6f;
        float offsetX = center.x - bitmap.getWidth()/2f;
        float offsetY = center.y - bitmap.getHeight()/2f;
        size[0] = (int) (height/radius);
        size[1] = (int) (width/radius);
        Particle[][] particles = new Particle[size[0]][size[1]];
        // 每个粒子取位图中对应网格位置的颜色
        for (int i = 0; i < particles.length; i++){
            for (int k = 0; k < particles[i].length; k++){
                Particle particle = new Particle();
                // Each dot takes the pixel at the top-left corner of its cell; k*radius stays
                // below the width because k < width/radius.
                particle.color = bitmap.getPixel((int) (k*radius), (int) (i*radius));
                particle.x = k*radius + offsetX;
                particle.y = i*radius + offsetY;
                particle.radius = radius;
                particle.spread = Math.max(width, height);
                particles[i][k] = particle;
            }
        }
        // The bitmap is recycled here, so the caller must not use it afterwards; the dots keep
        // only their colours.
        bitmap.recycle();
        return particles;
    }
}
