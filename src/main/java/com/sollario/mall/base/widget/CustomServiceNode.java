/*
 * Draws a centred horizontal row of circles joined by lines, with a text label under each circle,
 * as a progress track. setNodeList sorts the nodes into circles (type 1) and connectors (type 2),
 * drops every other type, and redraws. onDraw lays the row out from dimension resources and
 * colours each piece by its highlight value. Connector i is read from lineNodes by index and drawn
 * between circle i and circle i+1, so the connectors must be supplied in the same order as the
 * circles.
 */
package com.sollario.mall.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.sollario.mall.base.R;
import com.sollario.mall.base.widget.model.Node;

import java.util.ArrayList;
import java.util.List;

public class CustomServiceNode extends View {
    private List<Node> mainNodes = new ArrayList<>();
    private List<Node> lineNodes = new ArrayList<>();
    /**
     * Colours are resolved once from resources when the view is constructed.
     */
    private int highlightColor = getResources().getColor(R.color.color_55af3c);
    private int redColor = getResources().getColor(R.color.red_ff5200);
    private int borderColor = getResources().getColor(R.color.color_c2e7b8);
    private int haloColor = getResources().getColor(R.color.color_ffcbcb);
    private int grayColor = getResources().getColor(R.color.gray_d2d6dc);

    public CustomServiceNode(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomServiceNode(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
    }

    public void setNodeList(List<Node> nodeList) {
        mainNodes.clear();
        lineNodes.clear();
        // A null or empty list leaves both lists empty, so onDraw draws nothing.
        if (nodeList != null && nodeList.size() > 0) {
            for (Node node : nodeList) {
                if (node.getType() == 1) {
                    mainNodes.add(node);
                } else if (node.getType() == 2) {
                    lineNodes.add(node);
                }
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mainNodes.isEmpty()) {
            return;
        }
        int nodeCount = mainNodes.size();
        float viewWidth = canvas.getWidth();
        float marginTop = getResources().getDimension(R.dimen.px58_7);
        float radius = getResources().getDimension(R.dimen.px9);
        float space = getResources().getDimension(R.dimen.px133);
        // Centres the row. With a width of 1080, a radius of 9, a space of 133 and 3 nodes, the
        // row is 54 + 266 = 320 wide, so startX = 380.
        float startX = (viewWidth - 2 * radius * nodeCount - (nodeCount - 1) * space) / 2;
        Paint paint = new Paint();
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.pxsp23));
        paint.setAntiAlias(true);
        // The stroke width applies to the connector lines; the text size and centre alignment
        // apply to the labels.
        paint.setStrokeWidth(getResources().getDimensionPixelOffset(R.dimen.px2));
        paint.setTextAlign(Paint.Align.CENTER);

        for (int i = 0; i < nodeCount; i++) {
            if (i < nodeCount - 1) {
                if (lineNodes.get(i).getIsHighlight() == 1) {
                    paint.setColor(highlightColor);
                } else {
                    paint.setColor(grayColor);
                }
                // Each line starts at the right edge of circle i. For i = 0 this gives 380 + 18 =
                // 398, and the line ends at 531, the left edge of circle 1.
                float leftX = i * space + (2 * radius * (i + 1) + startX);
                canvas.drawLine(leftX, marginTop + radius,
                        leftX + space, marginTop + radius, paint);
            }
            int alpha;
            int color;
            // Marks the boundary of progress. A highlighted circle gets an outer ring when it is
            // last or when the next circle's highlight value differs. Despite its name, alpha only
            // works as a 0/1 flag.
            if (mainNodes.get(i).getIsHighlight() == 1) {
                color = highlightColor;
                //判断当前节点与下一个节点是否存在断点
                if (i == nodeCount - 1) {
                    alpha = 1;
                } else {
                    if (mainNodes.get(i).getIsHighlight() != mainNodes.get(i + 1).getIsHighlight()) {
                        alpha = 1;
                    } else {
                        alpha = 0;
                    }
                }
            } else {
                alpha = 0;
                color = grayColor;
            }
            // Centre of circle i. With the numbers above, circle 1 is centred at 380 + 9 + 151 =
            // 540.
            float x = startX + radius + i * (2 * radius + space);
            float y = marginTop + radius;
            // A highlight value of 2 overrides the ring logic and draws a red core inside a halo
            // 1.5 times the radius.
            if (mainNodes.get(i).getIsHighlight() == 2) {
                paint.setColor(haloColor);
                canvas.drawCircle(x, y, 1.5f * radius, paint);
                paint.setColor(redColor);
                canvas.drawCircle(x, y, radius, paint);
            } else {
                if (alpha == 1) {
                    paint.setColor(borderColor);
                    canvas.drawCircle(x, y, 1.5f * radius, paint);
                }
                paint.setColor(color);
                canvas.drawCircle(x, y, radius, paint);
            }
            paint.setColor(getResources().getColor(R.color.gray_797d82));
            // The label is centred on the circle's x position and offset downward from its centre
            // by a dimension resource.
            canvas.drawText(mainNodes.get(i).getText(), x, y + getResources().getDimension(R.dimen.px60), paint);
        }
    }
}
