/*
 * Shrinks the text one pixel at a time until it fits on one line within the view's width minus
 * padding, stopping at a minimum size. fitText runs whenever the text changes and whenever the
 * width changes. Each run starts from the size captured at construction, so a shorter text can
 * grow back.
 */
package com.rensarix.maizuo.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.rensarix.maizuo.main.R;

/**
 * 一行放不下时自动缩小字号（可设置最小值）
 */
public class CustomTextView extends TextView {

    private Paint paint;
    private float minSize;
    private static float defaultSize = 32;
    private float textSize;

    public CustomTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    private void init(Context context) {
        paint = new Paint();
        paint.set(getPaint());
        textSize = getTextSize();
        try {
            // The minimum comes from a dimension resource in pixels; if the lookup throws, 32 px
            // is used.
            minSize = context.getResources().getDimensionPixelSize(R.dimen.pxsp28);
        } catch (Exception ignored) {
            minSize = defaultSize;
        }
    }

    /**
     * 宽度不大于0直接返回，
     * 根据实际其宽度来缩放textSize大小(paint.setTextSize(scaledSize))
     * @param text 要显示的文字
     * @param textWidth 控件宽度
     */
    private void fitText(final String text, final int textWidth) {
        float density = this.getResources().getDisplayMetrics().density;
        float scaledDensity = this.getResources().getDisplayMetrics().scaledDensity;
        if (textWidth <= 0)
            return;
        //测量给予的允许宽度
        int targetWidth = textWidth - this.getPaddingLeft() - this.getPaddingRight();
        float scaledSize = textSize;
        paint.setTextSize(scaledSize);
        //测量文字实际宽度
        int realWidth = (int) paint.measureText(text);
        //允许宽度（像素，与文字实际宽度同单位）
        int wantedWidth = targetWidth;
        // Example: text measuring 330 px at 40 px in a 300 px slot steps down through 39, 38 and
        // so on until it measures 300 or less. Reaching minSize stops the loop without measuring
        // again, so the text can still be wider than the slot.
        while ((scaledSize > minSize) && (realWidth > wantedWidth)) {
            scaledSize -= 1;
            if (scaledSize <= minSize) {
                scaledSize = minSize;
                break;
            }
            paint.setTextSize(scaledSize);
            realWidth = (int) paint.measureText(text);
        }
        // The size is in pixels while setTextSize(float) takes sp, so it is divided by
        // scaledDensity; with scaledDensity 2, 36 px becomes 18.5 sp.
        this.setTextSize(scaledSize / scaledDensity + 0.5f);
    }
    /**
     * 文字改变时按当前宽度重新适配字号
     */
    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        this.fitText(text.toString(), this.getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw) {
            this.fitText(this.getText().toString(),w);
        }
    }
}
