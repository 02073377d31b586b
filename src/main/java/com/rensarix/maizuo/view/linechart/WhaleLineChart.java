/*
 * Draws a five-point rising polyline inside the padded view, overlays a thicker white path from
 * the first point up to the current score, and labels each point V1 to V5 underneath. setScore
 * stores the score and invalidates. onDraw asks getScorePosition for a fractional index along the
 * line, so the level points and the score marker use the same stepX/stepY grid. getLevel maps the
 * same thresholds to a 1-based level number.
 */
package com.rensarix.maizuo.view.linechart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 会员成长曲线：V1 到 V5 五个等级点连成上升的折线（门槛 0、500、2000、6000、15000 积分），
 * 已达到的一段高亮，并在折线上标出当前积分的位置。
 */
public class WhaleLineChart extends View {

    /** 各等级的积分门槛 */
    private static final int[] LEVEL_SCORES = {0, 500, 2000, 6000, 15000};

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int score;

    public WhaleLineChart(Context context) {
        this(context, null);
    }

    public WhaleLineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WhaleLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        // Unreached segments use white at 0x66 alpha (about 40% opacity), so the fully white
        // reached path stands out over them.
        linePaint.setColor(Color.argb(0x66, 0xFF, 0xFF, 0xFF));
        reachedPaint.setStyle(Paint.Style.STROKE);
        reachedPaint.setStrokeWidth(3 * density);
        reachedPaint.setColor(Color.WHITE);
        pointPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setScore(int score) {
        this.score = score;
        invalidate();
    }

    public int getScore() {
        return score;
    }

    /** 当前积分所在等级，1 到 5 */
    public int getLevel() {
        // Scans every threshold without stopping early, so the last one reached wins. For example,
        // a score of 2500 passes 500 and 2000 and gives level 3. A negative score stays at level
        // 1.
        int level = 1;
        for (int i = 1; i < LEVEL_SCORES.length; i++) {
            if (score >= LEVEL_SCORES[i]) {
                level = i + 1;
            }
        }
        return level;
    }

    /**
     * 当前积分在折线上的位置，以等级点为单位：0 是 V1，4 是 V5，等级之间按积分线性插值。
     */
    public float getScorePosition() {
        // A zero or negative score is pinned to V1, so the marker never sits before the start of
        // the line.
        if (score <= 0) {
            return 0;
        }
        for (int i = 1; i < LEVEL_SCORES.length; i++) {
            if (score < LEVEL_SCORES[i]) {
                int from = LEVEL_SCORES[i - 1];
                // The float cast keeps the division from truncating to zero. Example: a score of
                // 1250 falls in the 500–2000 band (i = 2), which gives 1 + 750/1500 = 1.5, halfway
                // between V2 and V3.
                return i - 1 + (float) (score - from) / (LEVEL_SCORES[i] - from);
            }
        }
        // A score at or above the last threshold is clamped to V5 rather than running past the
        // right end.
        return LEVEL_SCORES.length - 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = LEVEL_SCORES.length;
        // Insets every side by 1.5 times the text size, leaving room around the line for the V
        // labels below the points and the score text above the marker.
        float padding = textPaint.getTextSize() * 1.5f;
        float left = getPaddingLeft() + padding;
        float right = getWidth() - getPaddingRight() - padding;
        float top = getPaddingTop() + padding;
        float bottom = getHeight() - getPaddingBottom() - padding;
        // Points are spaced evenly in both x and y, so the line climbs one equal step per level
        // even though the score thresholds are uneven. The scale is per level, not per point of
        // score.
        float stepX = (right - left) / (count - 1);
        float stepY = (bottom - top) / (count - 1);

        Path all = new Path();
        for (int i = 0; i < count; i++) {
            float x = left + stepX * i;
            // y is measured upward from the bottom edge, so each higher level is drawn higher on
            // the screen.
            float y = bottom - stepY * i;
            if (i == 0) {
                all.moveTo(x, y);
            } else {
                all.lineTo(x, y);
            }
        }
        canvas.drawPath(all, linePaint);

        float position = getScorePosition();
        float scoreX = left + stepX * position;
        float scoreY = bottom - stepY * position;
        Path reached = new Path();
        reached.moveTo(left, bottom);
        // Joins every whole level point already passed, then ends at the fractional marker. For
        // example, position 1.5 draws V1 to V2 and then half of V2 to V3.
        for (int i = 1; i <= (int) position; i++) {
            reached.lineTo(left + stepX * i, bottom - stepY * i);
        }
        reached.lineTo(scoreX, scoreY);
        canvas.drawPath(reached, reachedPaint);

        // The point radius is twice the thin line's stroke width (4 dp), and the score marker is
        // 1.8 times that.
        float radius = linePaint.getStrokeWidth() * 2;
        for (int i = 0; i < count; i++) {
            float x = left + stepX * i;
            float y = bottom - stepY * i;
            canvas.drawCircle(x, y, radius, pointPaint);
            canvas.drawText("V" + (i + 1), x, y + padding, textPaint);
        }
        canvas.drawCircle(scoreX, scoreY, radius * 1.8f, pointPaint);
        // The score text sits three radii above the marker center, which keeps it above the
        // enlarged dot.
        canvas.drawText(String.valueOf(score), scoreX, scoreY - radius * 3, textPaint);
    }
}
