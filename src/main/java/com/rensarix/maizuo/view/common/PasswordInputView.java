/*
 * Password entry box that paints passwordLength bordered boxes and one filled dot per typed
 * character in place of the text. Style values come from XML attributes, with sp-converted
 * defaults. onTextChanged updates the dot count, and the setters update the paints; each change
 * forces a redraw.
 */
package com.rensarix.maizuo.view.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.EditText;

import com.rensarix.maizuo.main.AppIds;
import com.rensarix.maizuo.main.R;

public class PasswordInputView extends EditText {

	private int borderColor = Color.LTGRAY;// 矩形边框颜色
	private float borderWidth = 5f;// 边框宽度

	private int passwordLength = 6;// 密码长度
	private int passwordColor = Color.LTGRAY;// 密码文字颜色
	private float passwordWidth = 8f;// 密码文字宽度

	private int dotCount;
	private Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PasswordInputView(Context context, AttributeSet attrs) {
		super(context, attrs);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The defaults are converted from sp to pixels and truncated to whole pixels; the XML
		// values below replace them when set.
		this.borderWidth = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, this.borderWidth, dm);
		this.passwordWidth = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, this.passwordWidth, dm);

		TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
				AppIds.Styleable.PasswordInputView, 0, 0);
		this.borderColor = typedArray.getColor(R.styleable.PasswordInputView_pivBorderColor, borderColor);
		this.borderWidth = typedArray.getDimension(R.styleable.PasswordInputView_pivBorderWidth, borderWidth);
		this.passwordLength = typedArray.getInt(R.styleable.PasswordInputView_pivPasswordLength, passwordLength);
		this.passwordColor = typedArray.getColor(R.styleable.PasswordInputView_pivPasswordColor, passwordColor);
		this.passwordWidth = typedArray.getDimension(R.styleable.PasswordInputView_pivPasswordWidth, passwordWidth);
		typedArray.recycle();

		this.borderPaint.setStrokeWidth(borderWidth);
		this.borderPaint.setStyle(Paint.Style.STROKE);
		this.borderPaint.setAntiAlias(true);
		this.borderPaint.setColor(borderColor);

		this.dotPaint.setStrokeWidth(passwordWidth);
		this.dotPaint.setStyle(Paint.Style.FILL);
		this.dotPaint.setColor(passwordColor);
		this.dotPaint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// super.onDraw is not called, so the typed characters themselves are never painted.
		int width = getWidth();
		int height = getHeight();

		float boxGap = 15;
		// Integer arithmetic, then widened to float. Width 600 with 6 boxes gives (600 - 75) / 6 =
		// 87, so boxes start at 0, 102 and 204, and the last ends at 597. passwordLength must be
		// positive, because 0 makes this division throw.
		float boxWidth = (width - (passwordLength - 1) * 15) / passwordLength;

		// 用矩形画分割线
		for (int i = 0; i < passwordLength; i++) {
			float startX = (boxGap + boxWidth) * i;
			RectF rect = new RectF(startX, 0, startX + boxWidth, height);
			canvas.drawRect(rect, borderPaint);
		}

		// 用点画密码
		float y = height / 2;
		for (int i = 0; i < dotCount; i++) {
			// Dot i is centred in box i, with passwordWidth as its radius.
			float x = (boxGap + boxWidth) * i + boxWidth / 2;
			canvas.drawCircle(x, y, passwordWidth, dotPaint);
		}
	}

	/**
	 * 监听输入改变
	 */
	@Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// The count follows the full text length, with no cap at passwordLength.
		dotCount = text.toString().length();
		invalidate();
	}

	public int getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
		borderPaint.setColor(borderColor);
		invalidate();
	}

	public float getBorderWidth() {
		return borderWidth;
	}

	public void setBorderWidth(float borderWidth) {
		this.borderWidth = borderWidth;
		borderPaint.setStrokeWidth(borderWidth);
		invalidate();
	}

	public int getPasswordLength() {
		return passwordLength;
	}

	public void setPasswordLength(int passwordLength) {
		// Only triggers a redraw; onDraw recomputes the box widths from the new length.
		this.passwordLength = passwordLength;
		invalidate();
	}

	public int getPasswordColor() {
		return passwordColor;
	}

	public void setPasswordColor(int passwordColor) {
		this.passwordColor = passwordColor;
		dotPaint.setColor(passwordColor);
		invalidate();
	}

	public float getPasswordWidth() {
		return passwordWidth;
	}

	public void setPasswordWidth(float passwordWidth) {
		this.passwordWidth = passwordWidth;
		// onDraw reads the field itself as the dot radius.
		dotPaint.setStrokeWidth(passwordWidth);
		invalidate();
	}

}
