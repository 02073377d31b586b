/*
 * Shows its drawable through two matrices. baseMatrix fits the image centred in the view;
 * drawMatrix builds up the user's zoom and pan. Their product is applied after each change. Pinch
 * and double-tap go through zoomBy and drags post translations; applyMatrix then shifts drawMatrix
 * so the image is centred or has no gap at its edges. A new drawable or a size change rebuilds
 * baseMatrix and clears both drawMatrix and scale.
 */
package com.rensarix.maizuo.view.common;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、拖动的图片（1 到 3 倍），双击在原大和 2 倍之间切换。图片总是适配居中显示。
 */
public class TouchImageView extends ImageView {

	private static final float MIN_SCALE = 1f;
	private static final float MAX_SCALE = 3f;

	private final Matrix baseMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	/**
	 * User zoom relative to the fitted size. zoomBy keeps it between 1 and 3, and drags pan only
	 * above 1.
	 */
	private float scale = 1f;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// MATRIX is needed for setImageMatrix to take effect.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The scale factor is the change since the last event, so factors multiply: 1.1
				// twice gives 1.21.
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (scale > MIN_SCALE) {
					// The distances are previous minus current position, so negating them moves
					// the image with the finger.
					drawMatrix.postTranslate(-distanceX, -distanceY);
					applyMatrix();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// The factor is picked to land on 1 or 2: at 2.5 it is 0.4, back to 1, and at 1 it
				// is 2.
				zoomBy((scale > MIN_SCALE ? MIN_SCALE : 2f) / scale, e.getX(), e.getY());
				return true;
			}
		});
	}

	public float getCurrentScale() {
		return scale;
	}

	private void zoomBy(float factor, float focusX, float focusY) {
		// Clamps the target, then recomputes the factor actually applied: at 2.5, a pinch of 1.5
		// aims for 3.75, is clamped to 3, and applies 1.2.
		float target = Math.max(MIN_SCALE, Math.min(scale * factor, MAX_SCALE));
		factor = target / scale;
		scale = target;
		drawMatrix.postScale(factor, factor, focusX, focusY);
		applyMatrix();
	}

	/** 图片比控件大时不留空边，比控件小时居中 */
	private void applyMatrix() {
		Drawable drawable = getDrawable();
		if (drawable != null) {
			// The combined matrix maps the drawable's bounds to where they would now appear on
			// screen.
			Matrix matrix = new Matrix(baseMatrix);
			matrix.postConcat(drawMatrix);
			RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			matrix.mapRect(rect);
			float dx = 0;
			float dy = 0;
			// An axis no wider than the view is centred. A wider axis is shifted only when an edge
			// leaves a gap: an 800-wide image at left 0 in a 1080 view moves by 140.
			if (rect.width() <= getWidth()) {
				dx = (getWidth() - rect.width()) / 2 - rect.left;
			} else if (rect.left > 0) {
				dx = -rect.left;
			} else if (rect.right < getWidth()) {
				dx = getWidth() - rect.right;
			}
			if (rect.height() <= getHeight()) {
				dy = (getHeight() - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				dy = -rect.top;
			} else if (rect.bottom < getHeight()) {
				dy = getHeight() - rect.bottom;
			}
			// The correction goes into drawMatrix, so the next gesture starts from the corrected
			// position.
			drawMatrix.postTranslate(dx, dy);
		}
		// Rebuilt because drawMatrix may have just changed. With no drawable, it is applied as it
		// is.
		Matrix matrix = new Matrix(baseMatrix);
		matrix.postConcat(drawMatrix);
		setImageMatrix(matrix);
	}

	/** 按控件大小把图片适配居中，缩放复位 */
	private void resetMatrix() {
		if (baseMatrix == null) {
			// 父类构造时设置图片，字段还没初始化
			return;
		}
		Drawable drawable = getDrawable();
		baseMatrix.reset();
		drawMatrix.reset();
		scale = MIN_SCALE;
		// Before layout, or for a drawable without an intrinsic size, baseMatrix stays identity.
		if (drawable != null && getWidth() > 0 && getHeight() > 0
				&& drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
			RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, getWidth(), getHeight());
			// CENTER keeps the aspect ratio: a 2000x1000 image in a 1000x1000 view is scaled by
			// 0.5 and placed 250px down.
			baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		setImageMatrix(baseMatrix);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Both detectors see every event, so pinch, drag and double-tap work within one gesture
		// stream.
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// 放大时自己处理拖动，不让 ViewPager 翻页
		if (getParent() != null) {
			// Interception is also blocked while two fingers are down at scale 1, so a pinch can
			// begin.
			getParent().requestDisallowInterceptTouchEvent(scale > MIN_SCALE || event.getPointerCount() > 1);
		}
		// Claims every event so the rest of each gesture keeps arriving.
		return true;
	}
}
