/*
 * Draws a dashed line through the centre of a View, running along either its width or its height.
 * The constructor reads the colour, dash length, gap and orientation from styled attributes into
 * the paint and fields. onDraw then picks the horizontal or vertical routine, and each one steps
 * forward by one dash plus one gap at a time from the starting edge.
 */
package com.sollario.mall.deduct.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.sollario.mall.deduct.DeductResources;

/**
 * 虚线分隔线
 */

public class DottedLine extends View {

    private Paint paint;

    private int dashWidth;
    private int dashGap;
    /**
     * 0 selects a horizontal line and 1 a vertical one; onDraw draws nothing for any other value.
     */
    private int orientation = 0;

    public DottedLine(Context context) {
        this(context, null);
    }

    public DottedLine(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DottedLine(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, DeductResources.Styleable.DottedLine, defStyleAttr, 0);
        paint = new Paint();
        if (null != array) {
            int defaultColor = Color.GRAY;
            int color = array.getColor(DeductResources.Styleable.DottedLine_dotted_color, defaultColor);

            int dp12 = 12;
            int dp8 = 8;
            // The fallbacks 12 and 8 are passed straight in as pixel values, not converted from
            // dp.
            dashWidth = array.getDimensionPixelOffset(DeductResources.Styleable.DottedLine_dash_width, dp12);
            dashGap = array.getDimensionPixelOffset(DeductResources.Styleable.DottedLine_dash_gap, dp8);
            orientation = array.getInteger(DeductResources.Styleable.DottedLine_orientation, 0);
            array.recycle();

            paint.setAntiAlias(true);
            paint.setColor(color);
            // The stroke width is a fixed 2 pixels and is not read from attributes.
            paint.setStrokeWidth(2f);
            paint.setStyle(Paint.Style.STROKE);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (orientation == 1) {
            drawVerticalLine(canvas);
        } else if (orientation == 0) {
            drawHorizontalLine(canvas);
        }
    }

    private void drawVerticalLine(Canvas canvas) {
        int x = getWidth() / 2;
        int start = 0;
        // With dash 12 and gap 8 on a 50-pixel view, dashes start at 0, 20 and 40, and the last
        // one runs to 52, past the bottom edge, because only its start is tested.
        while (start < getHeight()) {
            canvas.drawLine(x, start, x, start + dashWidth, paint);
            start = start + dashWidth + dashGap;
        }
    }

    private void drawHorizontalLine(Canvas canvas) {
        int y = getHeight() / 2;
        int start = 0;
        while (start < getWidth()) {
            canvas.drawLine(start, y, start + dashWidth, y, paint);
            start = start + dashWidth + dashGap;
        }
    }

}
