/*
 * An ImageView that paints a filled dot over its image: orange when selected, grey otherwise.
 * select and unselect change a flag and invalidate, so the next draw shows the new color.
 */
package com.rensarix.maizuo.view.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 轮播指示用的圆点：选中时实心高亮，未选中时灰色
 */
public class CircleCanvas extends ImageView {

	private static final int SELECTED_COLOR = Color.rgb(0xFF, 0x7E, 0x00);
	private static final int NORMAL_COLOR = Color.rgb(0xCC, 0xCC, 0xCC);

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Kept apart from View.isSelected; only select and unselect change it, and isDotSelected reads
	 * it.
	 */
	private boolean selected;

	public CircleCanvas(Context context) {
		super(context);
	}

	public CircleCanvas(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 选中：高亮 */
	public void select() {
		selected = true;
		invalidate();
	}

	/** 取消选中：灰色 */
	public void unselect() {
		selected = false;
		invalidate();
	}

	public boolean isDotSelected() {
		return selected;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setColor(selected ? SELECTED_COLOR : NORMAL_COLOR);
		// The radius is half the shorter side, so a 20x30 view gets a 10px circle centred at (10,
		// 15).
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
	}
}
