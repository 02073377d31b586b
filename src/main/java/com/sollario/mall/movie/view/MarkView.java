/*
 * A small marker view that draws a bitmap with an optional number centred in white on top.
 * initPaint sets the text size before it loads the default marker bitmap, because loadBitmap reads
 * the font metrics to place the baseline. The view measures itself to the bitmap's exact size, and
 * setNum triggers a redraw. loadIcon swaps the bitmap and recomputes the rectangles and the text
 * position.
 */
package com.sollario.mall.movie.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.movie.MovieResources;

/**
 * MarkView
 */
public class MarkView extends View {
    private Bitmap bitmap;
    private String num;
    private int bitmapWidth;
    private int bitmapHeight;
    private Paint paint;
    private int textY = 0;
    private int textX;
    private Rect dstRect;
    private Rect srcRect;

    public MarkView (Context context) {
        super (context);
        initPaint (context);
    }

    public MarkView (Context context, @Nullable AttributeSet attrs) {
        super (context, attrs);
        initPaint (context);
    }

    public MarkView (Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super (context, attrs, defStyleAttr);
        initPaint (context);
    }

    /**
     * Calls neither invalidate nor requestLayout, so the new bitmap shows on the next draw and its
     * size takes effect on the next measure.
     */
    public void loadIcon (Context context, int resId) {
        loadBitmap (context, resId);
    }

    public void setNum (String num) {
        this.num = num;
        invalidate ();
    }

    private void initPaint (Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setTextSize(getResources().getDimension(MovieResources.DimenRes.pxsp23));
        paint.setTextAlign(Paint.Align.CENTER);

        loadBitmap(context, MovieResources.Drawable2.icon_cinema_marker);
    }

    private void loadBitmap(Context context, int resId) {
        // The cast needs a resource that resolves to a BitmapDrawable.
        bitmap = ((BitmapDrawable) context.getResources ().getDrawable (resId)).getBitmap();

        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();

        srcRect = new Rect(0, 0, bitmapWidth, bitmapHeight);
        // Source and destination are the same full rectangle, so the bitmap is drawn unscaled at
        // the top-left corner.
        dstRect = new Rect(0, 0, bitmapWidth, bitmapHeight);

        Rect textBound = new Rect(0, 0, bitmapWidth, bitmapHeight);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float fontTop = fontMetrics.top;
        float fontBottom = fontMetrics.bottom;
        // baseline that centers the text vertically in the bitmap
        textY = (int) (textBound.centerY() - fontTop / 2 - fontBottom / 2);
        // With CENTER alignment, the text's horizontal middle sits on this x.
        textX = textBound.centerX();
    }


    @Override
    protected void onDraw (Canvas canvas) {
        super.onDraw (canvas);
        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
        if (!StringUtils.isEmpty(num)) {
            // Colour and size are set again on each draw, so the text stays the same even if the
            // paint was changed elsewhere.
            paint.setColor(Color.WHITE);
            paint.setTextSize(getResources().getDimension(MovieResources.DimenRes.pxsp23));
            canvas.drawText(num, textX, textY, paint);
        }
    }

    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs and padding are ignored; the size is always the bitmap's own.
        setMeasuredDimension(bitmapWidth, bitmapHeight);
    }
}
