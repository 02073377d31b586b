/*
 * A custom view that draws a horizontal divider: a big circle centred on each side edge, with half
 * of each falling outside the view, and a row of evenly spaced small circles between them. Radii,
 * spacing and colour come from XML attributes. onMeasure shrinks the big radius to fit the height,
 * and onDraw then recomputes the spacing so the small circles fill the gap evenly.
 */
package com.sollario.mall.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.ResourceIds;

public class CircleSplitLine extends View {

    /**
     * These defaults are in pixels and apply when an attribute is absent; getDimension also
     * returns pixels.
     */
    private float bigCircleRadius = 19;
    private float smallCircleRadius = 5;
    private float spacing = 11;
    private int width;
    private int height;
    private Paint paint;
    private int circleColor;


    public CircleSplitLine(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }



    public CircleSplitLine(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.StyleableIds.CircleSplitLine);
        if(typedArray !=null){
            bigCircleRadius = typedArray.getDimension(ResourceIds.StyleableIds.CircleSplitLine_big_circle_radius,bigCircleRadius);
            smallCircleRadius = typedArray.getDimension(ResourceIds.StyleableIds.CircleSplitLine_small_circle_radius,smallCircleRadius);
            spacing = typedArray.getDimension(ResourceIds.StyleableIds.CircleSplitLine_spacing,spacing);
            circleColor = typedArray.getColor(ResourceIds.StyleableIds.CircleSplitLine_circle_color,getResources().getColor(ResourceIds.ColorIds.gray_ededed));
            typedArray.recycle();
        }

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(circleColor);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        // Caps the big radius at half the height, so a height of 30 makes it 15. The change
        // persists, so a later, larger height does not restore the old radius.
        if(height<2*bigCircleRadius){
            bigCircleRadius = height/2;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float translationY = height / 2f;
        // The big circles are centred on x 0 and x width, so only their inner halves are visible.
        canvas.drawCircle(0, translationY, bigCircleRadius, paint);
        canvas.drawCircle(width, translationY, bigCircleRadius, paint);

        //计算在两个圆形间可以绘制多少个小圆
        int m = (int) ((width-2*bigCircleRadius+2*smallCircleRadius)/(2*smallCircleRadius+spacing)-0.5);

        //m表示可以绘制的小圆个数，根据小圆个数重新计算间距
        spacing = (width-2*bigCircleRadius-2*smallCircleRadius*m)/(m+1);

        // With width 200, big radius 19, small radius 5 and spacing 11: m = (200-38+10)/21-0.5 =
        // 7.69, which truncates to 7, and spacing = (200-38-70)/8 = 11.5. The circles then start
        // at 35.5 and step by 21.5 up to 164.5, drawing 7 before x passes 181. spacing is
        // overwritten on every draw, so the next draw starts from 11.5.
        int count = 0;
        float x = bigCircleRadius+spacing+smallCircleRadius;
        // Stops at the inner edge of the right big circle, so the small circles never overlap it.
        while(x<width-bigCircleRadius){
            canvas.drawCircle(x, translationY, smallCircleRadius, paint);
            x+=2*smallCircleRadius+spacing;
            count++;
        }
        Logger.info("CircleSplitLine","onDraw m = "+m+", spacing = "+spacing+", count = "+count+", width = " + (width-2*bigCircleRadius));
    }


}
