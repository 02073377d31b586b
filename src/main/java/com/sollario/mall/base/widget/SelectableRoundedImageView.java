/*
 * Draws the image either inside an oval clip or unclipped, then optionally strokes an oval or
 * rectangle border in the chosen colour. Each setter stores its value and invalidates. onDraw
 * recomputes one shared bounds rectangle, inset by half the border width, and uses it for both the
 * clip and the border.
 */
package com.sollario.mall.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Image view clipped to an oval (setOval) or drawn as is, with an optional border around the
 * clipped shape.
 */
public class SelectableRoundedImageView extends AppCompatImageView {

    private boolean oval = false;
    private float borderWidth = 0;
    private int borderColor = Color.BLACK;
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SelectableRoundedImageView(Context context) {
        super(context);
    }

    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectableRoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOval(boolean oval) {
        this.oval = oval;
        invalidate();
    }

    public void setBorderWidthDP(float width) {
        // Stored in pixels: 2 dp at density 3 becomes a 6-px stroke.
        this.borderWidth = width * getResources().getDisplayMetrics().density;
        invalidate();
    }

    public void setBorderColor(int color) {
        this.borderColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke is centred on its path, so insetting by half its width keeps the outer edge on
        // the view bounds: a 6-px border on a 100x100 view gives bounds from 3 to 97.
        float inset = borderWidth / 2f;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        if (oval) {
            clipPath.reset();
            clipPath.addOval(bounds, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(clipPath);
            // Only the image is clipped; the border is drawn after restore, so its full width
            // shows.
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
        if (borderWidth > 0) {
            // The paint is reused across draws and is set here from the current fields, so setters
            // only need to invalidate.
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setColor(borderColor);
            if (oval) {
                canvas.drawOval(bounds, borderPaint);
            } else {
                canvas.drawRect(bounds, borderPaint);
            }
        }
    }
}
