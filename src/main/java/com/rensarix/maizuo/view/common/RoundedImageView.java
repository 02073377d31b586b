/*
 * An ImageView that clips its own drawing to a rounded rectangle the size of the view. The path is
 * rebuilt on every draw, so size and radius changes apply at once. The canvas is restored
 * afterwards, so later drawing is not clipped.
 */
package com.rensarix.maizuo.view.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片：绘制时按 cornerRadius（默认 6dp）裁成圆角矩形
 */
public class RoundedImageView extends ImageView {

	private float cornerRadius;
	private final Path clipPath = new Path();
	private final RectF rect = new RectF();

	public RoundedImageView(Context context) {
		this(context, null);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 6dp in pixels, for example 18px at density 3.
		cornerRadius = 6 * context.getResources().getDisplayMetrics().density;
	}

	/**
	 * The radius is in pixels, not dp.
	 */
	public void setCornerRadius(float radius) {
		this.cornerRadius = radius;
		invalidate();
	}

	public float getCornerRadius() {
		return cornerRadius;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		rect.set(0, 0, getWidth(), getHeight());
		clipPath.reset();
		// The rectangle covers the whole view, padding included.
		clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		// Restoring to the saved count removes the clip even if super.onDraw left extra saves
		// behind.
		canvas.restoreToCount(save);
	}
}
