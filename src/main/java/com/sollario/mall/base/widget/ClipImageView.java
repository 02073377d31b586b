/*
 * Shows a bitmap scaled to fill the view's width, then cropped or enlarged so it fits the view's
 * height, and draws it with an optional zoom matrix. setImageBitmap stores the source and its size
 * and marks the cached copy stale. onDraw rebuilds that copy through clipBitmap only when it is
 * stale or recycled, then draws it either at the origin or through savedMatrix. setScale zooms
 * savedMatrix about the view centre, and onMeasure records the view size that both paths use.
 */
package com.sollario.mall.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ClipImageView extends ImageView {

    private Matrix workMatrix;
    private Matrix savedMatrix;
    /**
     * Upper bound on the accumulated x scale that setScale accepts; the lower bound is 1.0.
     */
    private float maxScale = 1.3f;//放大最大倍率
    /**
     * Reused buffer for reading matrix entries, so setScale allocates nothing per call.
     */
    float[] matrixValues = new float[9];

    private Bitmap clippedBitmap; //要显示的图片
    private Bitmap sourceBitmap; //原始图片

    private int imageWidth;
    private int imageHeight;

    private int viewWidth;
    private int viewHeight;

    /**
     * Set when a new bitmap arrives or the cached copy is lost; clipBitmap clears it once it has
     * rebuilt clippedBitmap.
     */
    private boolean needsReclip;//是否需要重新裁剪

    private Matrix scaleMatrix;

    private Context context;

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
    }

    public ClipImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initContext(context);
    }

    public void initContext(Context context) {
        if (!isInEditMode()) {//避免在布局预览中出错
            this.context = context;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setScale(float scale) {
        if (workMatrix == null) {
            workMatrix = new Matrix();
        }
        if (savedMatrix == null) {
            savedMatrix = new Matrix();
        }
        // Each call starts from the last accepted matrix, so scale factors multiply: from 1.2, a
        // scale of 1.05 gives 1.26.
        workMatrix.set(savedMatrix);

        if (scale != 0) {
            workMatrix.postScale(scale, scale, viewWidth / 2, viewHeight / 2);
            workMatrix.getValues(matrixValues);   //图像x轴方向放大倍率
            // Out-of-range results are dropped without saving or redrawing. From 1.2, a scale of
            // 1.1 gives 1.32, which is above 1.3, so nothing changes. Because savedMatrix starts
            // as identity, any first scale below 1 is rejected.
            if (matrixValues[Matrix.MSCALE_X] > maxScale || matrixValues[Matrix.MSCALE_X] < 1.0f) {
                return;
            }
            savedMatrix.set(workMatrix);
        } else {//恢复
            // With no saved matrix, onDraw draws the image unscaled at the origin; the next
            // setScale starts again from identity.
            savedMatrix = null;
        }
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        if (bm != null && !bm.isRecycled()) {
            this.sourceBitmap = bm;

            imageWidth = sourceBitmap.getWidth();
            imageHeight = sourceBitmap.getHeight();

            needsReclip = true;
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        if (sourceBitmap == null || sourceBitmap.isRecycled() || imageWidth == 0 || imageHeight == 0) {
            return;
        }
        // A cached copy that was recycled elsewhere is rebuilt rather than drawn.
        if (clippedBitmap == null || clippedBitmap.isRecycled()) {
            needsReclip = true;
        }
        // Turns on bitmap filtering and anti-aliasing so scaled drawing is smoothed.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        canvas.save();

        clipBitmap();

        if (savedMatrix != null) {
            canvas.drawBitmap(clippedBitmap, savedMatrix, null);
        } else {
            canvas.drawBitmap(clippedBitmap, 0, 0, null);
        }
        canvas.restore();
    }

    private void clipBitmap() {
        if (!needsReclip) {
            return;
        }
        if (clippedBitmap != null) {
            // The previous copy is recycled before a replacement is created, so only one cached
            // copy is kept.
            if (!clippedBitmap.isRecycled()) clippedBitmap.recycle();
            clippedBitmap = null;
        }
        scaleMatrix = new Matrix();

        // If onMeasure has not yet supplied a width, the last measured size is used instead.
        if (viewWidth <= 0) {
            viewWidth = getMeasuredWidth();
            viewHeight = getMeasuredHeight();
        }
        int bitmapStartX = 0;
        int bitmapStartY = 0;
        int bitmapWidth = imageWidth;
        int bitmapHeight = imageHeight;
        if (viewHeight <= imageHeight) {
            int limitHeight = viewHeight;
        }
        if(viewWidth <= imageWidth){
            int limitWidth = viewWidth;
        }
        //以宽度的比例压缩
        float ratio = (float) viewWidth / bitmapWidth;
        // Scales the whole image by width. A 720×1600 image in a 1080-wide view gives a ratio of
        // 1.5 and a 1080×2400 copy.
        scaleMatrix.postScale(ratio, ratio);
        clippedBitmap = Bitmap.createBitmap(sourceBitmap, bitmapStartX, bitmapStartY, bitmapWidth, bitmapHeight, scaleMatrix, true);

        int clipWidth = clippedBitmap.getWidth();
        int clipHeight = clippedBitmap.getHeight();
        // When the scaled image is too tall, the top rows are kept. With a view 1800 high, the
        // 1080×2400 copy is cut to 1080×1800.
        if(viewHeight < clipHeight){//宽充满,高裁剪
            int calHeight = viewHeight <= clipHeight ? viewHeight : clipHeight;
            int calWidth = viewWidth > clipWidth ? viewWidth : clipWidth;
            clippedBitmap = Bitmap.createBitmap(clippedBitmap,0,0,calWidth,calHeight);
        }else if(viewHeight > clipHeight){
            ratio = (float)viewHeight/clipHeight;
            scaleMatrix = new Matrix();
            scaleMatrix.postScale(ratio, ratio);
            clippedBitmap = Bitmap.createBitmap(clippedBitmap, 0, 0, clipWidth, clipHeight, scaleMatrix, true);
            //裁剪
            int reallyWidth = clippedBitmap.getWidth();
            int reallyHeight = clippedBitmap.getHeight();
            if(reallyWidth > viewWidth){
                int cropX = (reallyWidth - viewWidth)/2;
                if(cropX > 0 ) {
                    clippedBitmap = Bitmap.createBitmap(clippedBitmap, cropX, 0, viewWidth, reallyHeight);
                }
            }
        }
         // Later draws reuse this copy until the bitmap changes.
         needsReclip = false;
    }
}
