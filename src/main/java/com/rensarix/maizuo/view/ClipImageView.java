/*
 * Shows a bitmap scaled to the view's width, then cropped or enlarged so it fills the measured
 * box, with an optional zoom. setImageBitmap stores the source and flags a re-clip, and onMeasure
 * records the size and the view's window Y. onDraw calls clipBitmap when flagged or when the
 * clipped copy is gone, then draws that copy through baseMatrix or at the origin. setScale only
 * changes baseMatrix and invalidates, so each zoom appears on the next draw. A size change alone
 * does not set the re-clip flag.
 */
package com.rensarix.maizuo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 裁剪图片
 * 与ImageView用法基本一致，按控件大小裁剪原图像，并可通过setScale缩放显示
 */
public class ClipImageView extends ImageView {
    /** 上下文 */
    private Context context;
    /** 原图像 */
    private Bitmap sourceBitmap;
    /** 保存了原图像裁剪后的图像 */
    private Bitmap clippedBitmap;
    /** 计算缩放时使用的临时matrix */
    private Matrix tempMatrix;
    /** baseMatrix控制绘制时的缩放，scaleMatrix用于裁剪原图像 */
    private Matrix baseMatrix, scaleMatrix;
    /** 原图像的宽高 */
    private int imageWidth, imageHeight;
    /** 控件测量的宽高 */
    private int measuredWidth, measuredHeight;
    /** 标识是否需要重新裁剪原图像 */
    private boolean needsReclip;
    /** 控制缩放的最大比例 */
    private float maxScale = 1.3f;
    /** matrix 9个值 */
    float[] matrixValues = new float[9];
    /** 当前view的Y轴坐标 */
    private int windowY;

    public ClipImageView(Context context) {
        super(context);
        init(context);
    }

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClipImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The context is kept only at run time; in a layout editor preview the field stays null.
     */
    public void init(Context context) {
        if (!isInEditMode())
            this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Spec sizes are stored before super so that clipBitmap and setScale can use them; the
        // window Y taken here is added to the zoom pivot in setScale.
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        int windowLocation[] = new int[2];
        this.getLocationInWindow(windowLocation);
        windowY = windowLocation[1];

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 控制ClipImageView上的bitmap的显示
     * @param scale 缩放比例，为0时取消缩放
     */
    public void setScale(float scale) {
        // Zoom steps multiply: each call post-scales a copy of baseMatrix about (measuredWidth /
        // 2, windowY + measuredHeight / 2) and keeps it only if the resulting X scale stays within
        // 1 to maxScale. From identity, 1.1 gives 1.1 and a second 1.1 gives 1.21, but a third
        // would give 1.331, above 1.3, so the call returns with baseMatrix unchanged and no
        // redraw. Any step below 1 from identity is refused the same way.
        if (tempMatrix == null)
            tempMatrix = new Matrix();
        if (baseMatrix == null)
            baseMatrix = new Matrix();
        tempMatrix.set(baseMatrix);
        if (scale != 0) {
            tempMatrix.postScale(scale, scale, measuredWidth / 2, windowY
                    + measuredHeight / 2);
            tempMatrix.getValues(matrixValues);
            if (matrixValues[Matrix.MSCALE_X] > maxScale || matrixValues[Matrix.MSCALE_X] < 1) {
                return;
            }
            baseMatrix.set(tempMatrix);
        } else {
            // Scale 0 drops the matrix, so onDraw draws the clipped bitmap unzoomed at the origin
            // and the next setScale starts again from identity.
            baseMatrix = null;
        }
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // A null or recycled bitmap still goes to ImageView, but the previous source and the
        // re-clip flag stay as they were.
        if (bm != null && !bm.isRecycled()) {
            sourceBitmap = bm;
            imageWidth = sourceBitmap.getWidth();
            imageHeight = sourceBitmap.getHeight();
            needsReclip = true;
        }
    }

    /**
     * 在onDraw中按需重新裁剪原图像，并按baseMatrix绘制裁剪后的图像
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // Without a usable source nothing is drawn at all, not even ImageView's own drawable,
        // because super.onDraw is never called here.
        if (sourceBitmap == null || sourceBitmap.isRecycled()
                || imageWidth == 0 || imageHeight == 0) {
            return;
        }

        if (clippedBitmap == null || clippedBitmap.isRecycled()) {
            needsReclip = true;
        }
        // 抗锯齿画笔
        PaintFlagsDrawFilter antiAliasFilter = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(antiAliasFilter);
        canvas.save();
        clipBitmap();

        if (baseMatrix != null) {
            canvas.drawBitmap(clippedBitmap, baseMatrix, null);
        } else {
            canvas.drawBitmap(clippedBitmap, 0, 0, null);
        }

        canvas.restore();
    }

    /**
     * 在onDraw中调用clipBitmap()，clipBitmap()是原图像裁剪的具体实现过程，
     * 这里只是通过Matrix来改变原图像然后重新生成bitmap，并没有对原图像进行修改
     */
    private void clipBitmap() {
        // The bitmap copies are made only when flagged, so they run once per new image; the old
        // clipped copy is recycled before replacement to free its pixels.
        if (!needsReclip) {
            return;
        }
        if (clippedBitmap != null) {
            if (!clippedBitmap.isRecycled()) {
                clippedBitmap.recycle();
            }
            clippedBitmap = null;
        }

        // 生成scale matrix, 控制原图像size
        scaleMatrix = new Matrix();
        // If onMeasure has not stored a width yet, the view's measured size is used instead.
        if (measuredWidth <= 0) {
            // 未测量时取该view的宽高
            measuredWidth = this.getMeasuredWidth();
            measuredHeight = this.getMeasuredHeight();
        }

        int clipWidth = imageWidth;
        int clipHeight = imageHeight;

        if (measuredHeight <= clipHeight) {
            int visibleHeight = measuredHeight;
        }
        if (measuredWidth <= clipWidth) {
            int visibleWidth = measuredWidth;
        }

        // Every path first scales the whole source so its width equals the view's width, keeping
        // the aspect ratio: a 1000x500 source in a 500x400 view becomes 500x250.
        float scaleWidth = measuredWidth * 1.0f / clipWidth;
        scaleMatrix.postScale(scaleWidth, scaleWidth);
        //保持sourceBitmap不变,对sourceBitmap根据scaleMatrix来得到bitmap
        clippedBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, clipWidth,
                clipHeight, scaleMatrix, true);

        int imageVisibleWidth = clippedBitmap.getWidth();
        int imageVisibleHeight = clippedBitmap.getHeight();

        // 下面是对图像的切边，切去超出控件的部分
        if (measuredHeight < imageVisibleHeight) {
            // 实际显示时的高
            int visibleHeight = measuredHeight <= imageVisibleHeight ? measuredHeight : imageVisibleHeight;

            // 实际显示时的宽
            int visibleWidth = measuredWidth > imageVisibleWidth ? measuredWidth : imageVisibleWidth;

            // The scaled image is taller than the view, so only its top rows are kept: a 500x1000
            // source in a 500x400 view stays 500x1000 after width scaling and is cut to its top
            // 500x400.
            clippedBitmap = Bitmap.createBitmap(clippedBitmap, 0, 0,
                    visibleWidth, visibleHeight);
        } else if (measuredHeight > imageVisibleHeight) {
            // The image is shorter than the view, so it is scaled up again by the height ratio and
            // the excess width is cut evenly from both sides. Continuing 500x250 in a 500x400
            // view, factor 1.6 gives 800x400, moveX is 150, and the copy from x 150 to 650 is a
            // centred 500x400.
            float scaleHeight = measuredHeight * 1.0f / imageVisibleHeight;
            scaleMatrix = new Matrix();
            scaleMatrix.postScale(scaleHeight, scaleHeight);
            clippedBitmap = Bitmap.createBitmap(clippedBitmap, 0, 0,
                    imageVisibleWidth, imageVisibleHeight, scaleMatrix, true);

            imageVisibleWidth = clippedBitmap.getWidth();
            imageVisibleHeight = clippedBitmap.getHeight();

            if (imageVisibleWidth > measuredWidth) {
                int differWidth = imageVisibleWidth - measuredWidth;
                int moveX = differWidth / 2;
                if (moveX > 0) {
                    clippedBitmap = Bitmap.createBitmap(clippedBitmap, moveX,
                            0, measuredWidth, imageVisibleHeight);
                }
            }
        }
        needsReclip = false;
    }
}
