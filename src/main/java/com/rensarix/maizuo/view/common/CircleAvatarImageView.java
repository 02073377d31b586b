/*
 * Draws the view's drawable clipped to an oval that fills the view. onDraw first turns the
 * drawable into a bitmap: it takes it directly, renders it at its intrinsic size, or renders it at
 * the view size. createCircleBitmap then paints an anti-aliased oval into a new ARGB bitmap and
 * draws the source bitmap over it with SRC_IN, so only pixels inside the oval remain. width and
 * height come from the latest measure pass.
 */
package com.rensarix.maizuo.view.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleAvatarImageView extends ImageView {

    private ColorMatrixColorFilter colorFilter;
    private Bitmap bitmap;
    private int width;
    private int height;
    /**
     * Mirrors the last value passed to setClickable and starts as true; it decides whether
     * colorFilter is applied.
     */
    private boolean clickable = true;

    /**
     * Takes an explicit size, but in the layout editor it returns before storing it; onMeasure
     * later replaces these values anyway.
     */
    public CircleAvatarImageView(Context context, int width, int height) {
        super(context);
        if(this.isInEditMode()){
            return;
        }
        this.width = width;
        this.height = height;
        initSize();
    }
    public CircleAvatarImageView(Context context,AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initSize();
    }
    public CircleAvatarImageView(Context context,AttributeSet attrs){
        super(context, attrs);
        initSize();
    }
    /**
     * Falls back to the measured size when no positive size was given. At construction nothing has
     * been measured yet, so this gives 0 until onMeasure runs.
     */
    private void initSize(){
        if(width<=0||height<=0){
            width = this.getMeasuredWidth();
            height = this.getMeasuredHeight();
        }
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measured size overwrites any size passed to the constructor, so the oval always
        // follows the latest measure pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    /**
     * 得到圆形位图（方形裁剪为圆形,已被抗据齿处理过）
     */
    private Bitmap createCircleBitmap() {
        Bitmap output;
        Rect dst;

        // dst and rectF both span the whole view, so a 100x100 view gives a circle and a 200x100
        // view gives a 200x100 ellipse, with the source bitmap stretched to fit.
        dst = new Rect(0, 0, width, height);

        // Bitmap.createBitmap rejects a zero width or height, so this needs a view that has
        // already been measured.
        output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();

        paint.setAntiAlias(true);

        RectF rectF = new RectF(0, 0, width, height);
        // The oval is drawn first as the destination; SRC_IN then keeps the source bitmap's pixels
        // only where the oval has coverage, and the anti-aliased edge gives a smooth outline.
        canvas.drawOval(rectF, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // The filter is left off while the view is not clickable.
        if (colorFilter != null && clickable) {
            paint.setColorFilter(colorFilter);

        }
        // A null source rect scales the whole bitmap into dst.
        canvas.drawBitmap(bitmap, null, dst, paint);

        return output;
    }

    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
        super.setClickable(clickable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Replaces ImageView drawing entirely: super.onDraw is never called, so scaleType and the
        // image matrix have no effect.
        Drawable drawable = getDrawable();
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else if (drawable instanceof NinePatchDrawable) {
                // Nine-patch drawables are rendered at their intrinsic size. Translucent ones need
                // ARGB_8888 to keep alpha, while opaque ones use the smaller RGB_565.
                Bitmap bm = Bitmap
                        .createBitmap(
                                drawable.getIntrinsicWidth(),
                                drawable.getIntrinsicHeight(),
                                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                        : Bitmap.Config.RGB_565);
                Canvas canvas2 = new Canvas(bm);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
                drawable.draw(canvas2);
                bitmap = bm;
            } else {
                // Other drawables are rendered at the view size, since they may have no intrinsic
                // size. If creation throws, bm stays null and nothing is drawn.
                int bmpW = width;
                int bmpH = height;
                if (bmpW > 0 && bmpH > 0) {
                    Bitmap bm = null;
                    try {
                        bm = Bitmap
                                .createBitmap(
                                        bmpW,
                                        bmpH,
                                        drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                                : Bitmap.Config.RGB_565);
                        Canvas canvas2 = new Canvas(bm);
                        drawable.setBounds(0, 0, bmpW, bmpH);
                        drawable.draw(canvas2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    bitmap = bm;
                } else {
                    bitmap = null;
                }
            }
            // A new circle bitmap is built on every draw.
            if (bitmap != null && !bitmap.isRecycled()) {
                Paint paint = new Paint();
                Bitmap drawBitmap = createCircleBitmap();
                paint.setAntiAlias(true);
                canvas.drawBitmap(drawBitmap, 0, 0, paint);
            }
        }
    }
}
