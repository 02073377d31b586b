/*
 * Draws a soft rounded shadow behind a FrameLayout's children by rendering it into a bitmap and
 * using that bitmap as the view background. init reads the corner radius, shadow radius, offsets
 * and colour, then pads the layout so children sit inside the shadow. onSizeChanged rebuilds the
 * bitmap at the current size through updateBackground and createShadowBitmap, and onLayout does
 * the same when a refresh is pending.
 */
package com.sollario.mall.deduct.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.sollario.mall.deduct.DeductResources;

public class ShadowLayout extends FrameLayout {

    /**
     * 拐角半径
     */
    private float cornerRadius;
    /**
     * 阴影半径
     */
    private float shadowRadius;
    /**
     * 阴影偏移量 x
     */
    private float shadowDx;
    /**
     * 阴影偏移量 y
     */
    private float shadowDy;
    /**
     * 阴影颜色
     */
    private int shadowColor;
    /**
     * 阴影矩形大小改变时是否重新绘制视图
     */
    private boolean invalidateShadowOnSizeChanged = true;
    /**
     * 布局是否完成，是否需要刷新阴影
     */
    private boolean shadowPending = false;

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Returning 0 stops the background bitmap's size from acting as a minimum width, so the view
     * can still shrink when resized.
     */
    @Override
    protected int getSuggestedMinimumWidth() {
        return 0;
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        return 0;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bitmap.createBitmap rejects a zero width or height, so the rebuild waits until both
        // sides are positive.
        if (w > 0 && h > 0)//设置宽高大于0才继续剩下的改变
        {
            // With invalidateShadowOnSizeChanged set to false, the first background is kept on
            // later resizes unless none exists yet or a refresh is pending.
            if (getBackground() == null
                    || invalidateShadowOnSizeChanged
                    || shadowPending) {
                shadowPending = false;
                updateBackground(w, h);
            }
        }
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (shadowPending) {
            shadowPending = false;
            updateBackground(right - left, bottom - top);
        }
    }

    /**
     * Description :设置阴影矩形大小改变时是否重新绘制视图
     */
    public void setInvalidateShadowOnSizeChanged(boolean invalidateShadowOnSizeChanged) {
        // The flag is only read in onSizeChanged, so it affects the next resize, not the current
        // background.
        this.invalidateShadowOnSizeChanged = invalidateShadowOnSizeChanged;
    }

    /**
     * Description :初始化
     */
    private void init(Context context, AttributeSet attrs) {
        //读取属性值
        loadAttributes(context, attrs);
        // Each side's padding is the blur radius plus the absolute offset; with radius 10 and dx
        // -4, the left and right padding are both 14, so children never cover the shadow.
        int paddingHorizontal = (int) (shadowRadius + Math.abs(shadowDx));
        int paddingVertical = (int) (shadowRadius + Math.abs(shadowDy));
        setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
    }

    private void updateBackground(int w, int h) {
        Bitmap bitmap = createShadowBitmap(w, h, cornerRadius, shadowRadius, shadowDx, shadowDy, shadowColor, Color.TRANSPARENT);
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        // setBackground exists only from JELLY_BEAN onward; on versions up to it, the older
        // setBackgroundDrawable is used.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            setBackgroundDrawable(drawable);
        } else {
            setBackground(drawable);
        }
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        //读取属性值
        TypedArray a = obtainStyledArray(context, attrs, DeductResources.Styleable.ShadowLayout);
        if (null != a) {
            try {
                // The corner and shadow radius defaults come from dimension resources, while both
                // offsets default to 0.
                cornerRadius = a.getDimension(DeductResources.Styleable.ShadowLayout_sl_cornerRadius, getResources().getDimension(DeductResources.Dimens.default_corner_radius));
                shadowRadius = a.getDimension(DeductResources.Styleable.ShadowLayout_sl_shadowRadius, getResources().getDimension(DeductResources.Dimens.default_shadow_radius));
                shadowDx = a.getDimension(DeductResources.Styleable.ShadowLayout_sl_dx, 0);
                shadowDy = a.getDimension(DeductResources.Styleable.ShadowLayout_sl_dy, 0);
                shadowColor = a.getColor(DeductResources.Styleable.ShadowLayout_sl_shadowColor, getResources().getColor(DeductResources.ColorRes.default_shadow_color));
            } finally {
                // recycle runs in finally so the TypedArray is released even if a lookup throws.
                a.recycle();
            }
        }
    }

    /**
     * Description :获取属性值
     */
    private TypedArray obtainStyledArray(Context context, AttributeSet attrs, int[] attrsResId) {
        return context.obtainStyledAttributes(attrs, attrsResId, 0, 0);
    }

    /**
     * Description :创建一个只用于绘制阴影的位图
     */
    private Bitmap createShadowBitmap(int shadowWidth, int shadowHeight, float shadowCornerRadius, float shadowRadius,
                                      float dx, float dy, int shadowColor, int fillColor) {
        // ARGB_8888 stores the colour channels, so the shadow keeps its configured colour.
        Bitmap bitmap = Bitmap.createBitmap(shadowWidth, shadowHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The rectangle starts inset by the blur radius on every side so the blur stays inside the
        // bitmap.
        RectF shadowRect = new RectF(
                shadowRadius,
                shadowRadius,
                shadowWidth - shadowRadius,
                shadowHeight - shadowRadius);
        // Either sign of an offset shrinks the rectangle on both sides by its absolute value; with
        // height 100, radius 10 and dy 4, top becomes 14 and bottom 86, leaving room for the
        // shifted shadow.
        if (dy > 0) {
            shadowRect.top += dy;
            shadowRect.bottom -= dy;
        } else if (dy < 0) {
            shadowRect.top += Math.abs(dy);
            shadowRect.bottom -= Math.abs(dy);
        }

        if (dx > 0) {
            shadowRect.left += dx;
            shadowRect.right -= dx;
        } else if (dx < 0) {
            shadowRect.left += Math.abs(dx);
            shadowRect.right -= Math.abs(dx);
        }

        Paint shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        // The fill is the colour passed in, which updateBackground gives as transparent, so the
        // rectangle itself adds no colour.
        shadowPaint.setColor(fillColor);
        shadowPaint.setStyle(Paint.Style.FILL);
        // The shadow layer is skipped in the layout editor preview, which then shows only the
        // transparent fill.
        if (!isInEditMode()) {
            shadowPaint.setShadowLayer(shadowRadius, dx, dy, shadowColor);
        }

        /**
         * 绘制阴影
         */
        canvas.drawRoundRect(shadowRect, shadowCornerRadius, shadowCornerRadius, shadowPaint);
        return bitmap;
    }
}
