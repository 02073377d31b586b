/*
 * Draws a scan overlay above a camera preview. It dims everything outside the framing rectangle
 * taken from CameraManager and draws four corner brackets. Inside the frame it shows a result
 * bitmap if one is set, otherwise a sliding scan line or a spinning loading icon, depending on
 * state. Candidate result points are drawn as large dots on the draw that collects them and as
 * small faded dots on the next draw. A looping ValueAnimator moves the scan line and invalidates
 * the frame area. It needs the frame height, so startAnimation defers itself through needsRestart
 * until onDraw has a frame.
 */
package com.sollario.mall.base.widget.zxing;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.google.zxing.ResultPoint;
import com.rensarix.baselibrary.view.zxing.camera.CameraManager;
import com.rensarix.baselibrary.view.zxing.view.BaseScanView;
import com.sollario.mall.base.ResourceIds;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

/**
 * 扫描界面
 */
public final class ViewfinderView extends BaseScanView {
    private static final int[] SWEEP_OFFSETS = {-3 * 0x40, -2 * 0x40, -0x40, 0, 0x40, 2 * 0x40, 3 * 0x40};
    private static final int[] PULSE_ALPHAS = {0, 64, 128, 192, 255, 192, 128, 64};

    private ValueAnimator animator;
    private float scanLineY;  //扫描线的纵向偏移
    /**
     * Loading icon angle in degrees, advanced once per draw while in STATE_LOADING.
     */
    private int rotationAngle;

    //状态机
    private int scanPhase = 0;
    public static final int STATE_START = 1;
    public static final int STATE_LOADING = 2;
    /**
     * Read in each onDraw. Any value other than the two constants draws neither the scan line nor
     * the loading icon.
     */
    private int state = STATE_START;

    //还需要启动动画
    private boolean needsRestart = false;

    private final Paint maskPaint;
    private final int maskColor;
    private final int resultColor;
    private final int frameColor;
    private final int laserColor;
    private final int themeColor;
    private final int pointColor;
    /**
     * Refreshed in each onDraw. While it is null, nothing is drawn and startAnimation only sets
     * needsRestart.
     */
    private Rect frameRect = null;
    private int pointsState;

    /**
     * Takes effect on the next draw. The scan-line animator keeps running whatever the state.
     */
    public void setState(int state) {
        this.state = state;
    }

    /**
     * Frame edges pushed outward by cornerInset, recomputed on each draw so the brackets sit just
     * outside the frame.
     */
    float frameLeft = 0;
    float frameTop = 0;
    float frameRight = 0;
    float frameBottom = 0;

    private final Paint linePaint;
    final float cornerInset = 10;

    /**
     * The startAnimation call here runs while frameRect is still null, so it only sets
     * needsRestart. The animator is actually built on the first onDraw that has a frame.
     */
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint = new Paint();
        Resources resources = getResources();
        maskColor = resources.getColor(ResourceIds.ColorIds.viewfinder_mask);
        resultColor = resources.getColor(ResourceIds.ColorIds.result_view);
        frameColor = resources.getColor(ResourceIds.ColorIds.viewfinder_frame);
        laserColor = resources.getColor(ResourceIds.ColorIds.viewfinder_laser);
        themeColor = resources.getColor(ResourceIds.ColorIds.theme_color_ff5f16);
        pointColor = resources.getColor(ResourceIds.ColorIds.possible_result_points);
        pointsState = 0;
        possibleResultPoints = new HashSet<>(5);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(themeColor);
        startAnimation();

    }


    @Override
    public void onDraw(Canvas canvas) {
        // If CameraManager has no instance, the previous frame is reused. A null framing rectangle
        // skips the whole draw.
        if (CameraManager.get() != null) {
            frameRect = CameraManager.get().getFramingRect();
        }
        if (frameRect == null) {
            return;
        }
        // 绘制灰色框
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // The mask uses resultColor while a result bitmap is shown, otherwise maskColor.
        maskPaint.setColor(barcodeBitmap != null ? resultColor : maskColor);
        // Four bands above, left of, right of and below the frame. Starting the right and bottom
        // bands at +1 leaves the frame's last column and row undimmed.
        canvas.drawRect(0, 0, width, frameRect.top, maskPaint);
        canvas.drawRect(0, frameRect.top, frameRect.left, frameRect.bottom + 1, maskPaint);
        canvas.drawRect(frameRect.right + 1, frameRect.top, width, frameRect.bottom + 1, maskPaint);
        canvas.drawRect(0, frameRect.bottom + 1, width, height, maskPaint);

        if (barcodeBitmap != null) {
            // 画上个result的bitmap
            maskPaint.setAlpha(255);
            // The bitmap is drawn unscaled at the frame's top-left. The setAlpha just above makes
            // it opaque again after setColor took the mask colour's alpha.
            canvas.drawBitmap(barcodeBitmap, frameRect.left, frameRect.top, maskPaint);
        } else {
            if (state == STATE_START) {
                // 画扫描线
                Rect rect = new Rect();
                rect.left = frameRect.left;
                rect.right = frameRect.right;
                // The scan line image is stretched to the frame width and an 18px band starting
                // scanLineY below the frame top. With a frame top of 200 and scanLineY of 100, it
                // covers rows 300 to 318.
                rect.top = (int) (frameRect.top + scanLineY);
                rect.bottom = rect.top + 18;

                final Bitmap bitmap = ((BitmapDrawable) (getResources().getDrawable(ResourceIds.DrawableIds.icon_scan_line))).getBitmap();
                canvas.drawBitmap(bitmap, null, rect, linePaint);
            } else if (state == STATE_LOADING) {
                // The angle resets once past 360 and then gains 30, so it cycles 30, 60 … 390, 30.
                // The spin speed therefore follows how often the view is redrawn.
                if (rotationAngle > 360) {
                    rotationAngle = 0;
                }
                rotationAngle += 30;
                Matrix matrix = new Matrix();
                Bitmap bitmap = ((BitmapDrawable) (getResources().getDrawable(ResourceIds.DrawableIds.ic_loading_circle))).getBitmap();
                // x and y centre the bitmap in the frame. The matrix first rotates about the
                // bitmap's own centre, then translates it to that spot.
                int x = frameRect.left + frameRect.width() / 2 - bitmap.getWidth() / 2;
                int y = frameRect.top + frameRect.height() / 2 - bitmap.getHeight() / 2;
                matrix.setRotate(rotationAngle, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                matrix.postTranslate(x, y);
                canvas.drawBitmap(bitmap, matrix, linePaint);
            }

            // 画四个角
            maskPaint.setColor(frameColor);
            maskPaint.setStyle(Paint.Style.FILL);
            // rectHeight is the bracket thickness and rectWidth its arm length. Each corner is
            // built from one horizontal and one vertical rounded bar meeting at the outer corner.
            int rectHeight = getResources().getDimensionPixelSize(ResourceIds.DimenIds.rect_height);
            int rectWidth = getResources().getDimensionPixelSize(ResourceIds.DimenIds.rect_width);
            frameLeft = frameRect.left - cornerInset;
            frameTop = frameRect.top - cornerInset;
            frameRight = frameRect.right + cornerInset;
            frameBottom = frameRect.bottom + cornerInset;
            //左上
            canvas.drawRoundRect(new RectF(frameLeft - rectHeight,
                            frameTop - rectHeight, frameLeft + rectWidth, frameTop),
                    10, 10, maskPaint);
            canvas.drawRoundRect(new RectF(frameLeft - rectHeight,
                            frameTop - rectHeight, frameLeft, frameTop + rectWidth),
                    10, 5, maskPaint);
            //右上
            canvas.drawRoundRect(new RectF(frameRight - rectWidth,
                            frameTop - rectHeight, frameRight + rectHeight, frameTop),
                    10, 10, maskPaint);
            canvas.drawRoundRect(new RectF(frameRight,
                            frameTop - rectHeight, frameRight + rectHeight, frameTop + rectWidth),
                    10, 10, maskPaint);
            //右下
            canvas.drawRoundRect(new RectF(frameRight,
                            frameBottom - rectWidth, frameRight + rectHeight, frameBottom + rectHeight),
                    10, 10, maskPaint);
            canvas.drawRoundRect(new RectF(frameRight - rectWidth,
                            frameBottom, frameRight + rectHeight, frameBottom + rectHeight),
                    10, 10, maskPaint);
            //左下
            canvas.drawRoundRect(new RectF(frameLeft - rectHeight,
                            frameBottom, frameLeft + rectWidth, frameBottom + rectHeight),
                    10, 10, maskPaint);
            canvas.drawRoundRect(new RectF(frameLeft - rectHeight,
                            frameBottom - rectWidth, frameLeft, rectHeight + frameBottom),
                    10, 10, maskPaint);

            /** 刷新二维码点的区域 */
            Collection<ResultPoint> points1 = possibleResultPoints;
            // possibleResultPoints holds the points gathered since the last draw, and
            // lastPossibleResultPoints holds the set from the previous draw. Both are captured
            // before any swap.
            Collection<ResultPoint> points2 = lastPossibleResultPoints;
            if (points1 != null) {
                points1 = Collections.synchronizedCollection(possibleResultPoints);
            }
            if (points2 != null) {
                points2 = Collections.synchronizedCollection(lastPossibleResultPoints);
            }

            Collection<ResultPoint> tempResultPoint = points1;

            // When new points exist, they become the last set and a fresh empty set takes their
            // place. With none, the last set is cleared, so faded dots from this draw disappear on
            // the next one.
            if (!points1.isEmpty()) {
                lastPossibleResultPoints = points1;
                possibleResultPoints = new HashSet<ResultPoint>(5);
                maskPaint.setAlpha(255);
                maskPaint.setColor(pointColor);
                try {
                    for (ResultPoint point : tempResultPoint) {
                        // Point coordinates are offsets from the frame's top-left corner.
                        canvas.drawCircle(frameRect.left + point.getX(), frameRect.top + point.getY(), 6.0f, maskPaint);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                lastPossibleResultPoints = null;
            }
            // points2 was captured before the swap, so this draws the previous draw's points at
            // half alpha with a 3px radius.
            if (points2 != null) {
                maskPaint.setAlpha(127);
                maskPaint.setColor(pointColor);
                for (ResultPoint point : points2) {
                    canvas.drawCircle(frameRect.left + point.getX(), frameRect.top + point.getY(), 3.0f, maskPaint);
                }
            }

            // Restarts the animation deferred by startAnimation or by a detach, now that a frame
            // exists.
            if (needsRestart) {
                startAnimation();
            }
        }
    }

    /**
     * Without a frame there is no travel distance, so it only flags a restart for onDraw. A
     * running animator with no pending restart is restarted from the top. Otherwise a new animator
     * sweeps scanLineY from 0 to the frame height every 3500 ms and loops forever.
     */
    public void startAnimation() {
        if (frameRect == null) {
            needsRestart = true;
            return;
        }
        if (animator != null && animator.isRunning() && !needsRestart) {
            animator.cancel();
            animator.start();
        } else {
            animator = ValueAnimator.ofFloat(0f, (float) frameRect.height()).setDuration(3500);
            animator.setInterpolator(new LinearInterpolator());
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each tick stores the offset and clears the pending restart, so onDraw stops
                    // calling startAnimation. It then invalidates only the frame rectangle.
                    scanLineY = (Float) animation.getAnimatedValue();
                    needsRestart = false;
                    ViewfinderView.this.postInvalidate(frameRect.left, frameRect.top, frameRect.right, frameRect.bottom);
                }
            });
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops the ticks that would keep invalidating a detached view.
        if (animator != null) {
            animator.cancel();
        }
        // onDraw starts it again once the view is attached and drawn.
        needsRestart = true;
        super.onDetachedFromWindow();
    }

}
