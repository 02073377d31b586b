/*
 * The badge content lives in badgeNumber and badgeText. On every draw, its rectangle is derived
 * from the text size, padding, gravity and offsets. The view fills its frame, so gravity places
 * the badge against the target's area. Setters return this for chaining and invalidate. hide can
 * snapshot the badge into a bitmap and pass it to BadgeBurstAnimator, which takes over drawing
 * while it runs; reset drops the animator.
 */
package com.sollario.mall.base.widget.badgeview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * A badge (unread count or short text) drawn over a target view. bindTarget moves the target into
 * a frame that also holds the badge, so the badge follows the target's place in the layout. A
 * number above 99 shows "99+", 0 hides the badge, a negative number shows a plain dot.
 */
public class QBadgeView extends View {

    private View targetView;
    private int badgeNumber;
    /**
     * null hides the badge, an empty string draws a plain dot, and any other text is drawn inside
     * the badge.
     */
    private String badgeText;
    /**
     * END is resolved against the layout direction in measureBadge, so the default corner flips
     * under right-to-left layout.
     */
    private int badgeGravity = Gravity.END | Gravity.TOP;
    private float gravityOffsetX;
    private float gravityOffsetY;
    private int backgroundColor = 0xFFE84E40;
    private int textColor = Color.WHITE;
    private float textSize;
    private float padding;
    private int strokeColor = Color.TRANSPARENT;
    private float strokeWidth;
    private boolean showShadow = true;

    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF badgeRect = new RectF();
    /**
     * Set by hide(true) and cleared by reset; while it is running, it replaces the normal badge
     * drawing.
     */
    private BadgeBurstAnimator burstAnimator;

    public QBadgeView(Context context) {
        super(context);
        // The defaults are converted with this view's resources: 11 sp text, 5 dp padding and a 1
        // dp offset from the corner.
        textSize = spToPx(11);
        padding = dpToPx(5);
        gravityOffsetX = dpToPx(1);
        gravityOffsetY = dpToPx(1);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Filling the frame lets gravity position the badge against the target's area, not against
        // the badge's own size.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The badge is laid over targetView. A target already inside a badge frame keeps that frame.
     */
    public QBadgeView bindTarget(View targetView) {
        if (targetView == null) {
            throw new IllegalStateException("targetView can not be null");
        }
        // Detaches from any earlier target's frame first, since a view can have only one parent.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        ViewParent parent = targetView.getParent();
        // A target with no ViewGroup parent leaves the badge unattached and targetView unchanged.
        if (parent instanceof ViewGroup) {
            this.targetView = targetView;
            // Reusing the existing frame lets several badges share one target without nesting
            // frames.
            if (parent instanceof BadgeContainer) {
                ((BadgeContainer) parent).addView(this);
            } else {
                ViewGroup targetParent = (ViewGroup) parent;
                // The frame takes the target's index and layout params, so the parent's rules,
                // such as margins or weights, apply to the frame in the target's place.
                int index = targetParent.indexOfChild(targetView);
                ViewGroup.LayoutParams targetParams = targetView.getLayoutParams();
                targetParent.removeView(targetView);
                BadgeContainer container = new BadgeContainer(getContext());
                targetParent.addView(container, index, targetParams);
                // Inside the frame, the target keeps wrap_content on each axis where it had it and
                // otherwise fills the frame; null params fill both ways.
                int width = targetParams != null && targetParams.width == ViewGroup.LayoutParams.WRAP_CONTENT
                        ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
                int height = targetParams != null && targetParams.height == ViewGroup.LayoutParams.WRAP_CONTENT
                        ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
                container.addView(targetView, new FrameLayout.LayoutParams(width, height));
                // Added after the target, so the badge is drawn on top of it.
                container.addView(this);
            }
        }
        return this;
    }

    public View getTargetView() {
        return targetView;
    }

    public QBadgeView setBadgeNumber(int number) {
        badgeNumber = number;
        // Example: -3 gives a dot, 0 hides the badge, 7 shows "7" and 150 shows "99+"; badgeNumber
        // keeps the raw value.
        if (number < 0) {
            badgeText = "";
        } else if (number > 99) {
            badgeText = "99+";
        } else if (number > 0) {
            badgeText = String.valueOf(number);
        } else {
            badgeText = null;
        }
        invalidate();
        return this;
    }

    public int getBadgeNumber() {
        return badgeNumber;
    }

    public QBadgeView setBadgeText(String text) {
        badgeText = text;
        // A text badge reports number 1; a null text still hides it, and an empty one shows a dot.
        badgeNumber = 1;
        invalidate();
        return this;
    }

    public String getBadgeText() {
        return badgeText;
    }

    public QBadgeView setBadgeGravity(int gravity) {
        badgeGravity = gravity;
        invalidate();
        return this;
    }

    /**
     * Distance of the badge from the edges its gravity names, in dp when isDpValue.
     */
    public QBadgeView setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        gravityOffsetX = isDpValue ? dpToPx(offsetX) : offsetX;
        gravityOffsetY = isDpValue ? dpToPx(offsetY) : offsetY;
        invalidate();
        return this;
    }

    public QBadgeView setStroke(int color, float width, boolean isDpValue) {
        strokeColor = color;
        strokeWidth = isDpValue ? dpToPx(width) : width;
        invalidate();
        return this;
    }

    public QBadgeView setBadgeTextSize(float size, boolean isSpValue) {
        textSize = isSpValue ? spToPx(size) : size;
        invalidate();
        return this;
    }

    public QBadgeView setShowShadow(boolean showShadow) {
        this.showShadow = showShadow;
        invalidate();
        return this;
    }

    public QBadgeView setBadgeBackgroundColor(int color) {
        backgroundColor = color;
        invalidate();
        return this;
    }

    public QBadgeView setBadgeTextColor(int color) {
        textColor = color;
        invalidate();
        return this;
    }

    /**
     * Hides the badge; with animate it bursts into particles first.
     */
    public void hide(boolean animate) {
        // Animates only when a badge is showing, the view has a size, and badgeRect was measured
        // by an earlier draw.
        if (animate && badgeText != null && getWidth() > 0 && getHeight() > 0 && badgeRect.width() > 0) {
            // The bitmap is the badge size rounded up; translating by the rect's corner draws the
            // badge at the bitmap's origin.
            Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(badgeRect.width()), (int) Math.ceil(badgeRect.height()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.translate(-badgeRect.left, -badgeRect.top);
            drawBadge(canvas);
            burstAnimator = new BadgeBurstAnimator(bitmap, new PointF(badgeRect.centerX(), badgeRect.centerY()), this);
            // The text is cleared before starting, so the badge does not reappear when the burst
            // stops; badgeNumber is left as it was.
            badgeText = null;
            burstAnimator.start();
        } else {
            reset();
        }
    }

    /**
     * Clears the badge and any burst that has run.
     */
    public void reset() {
        burstAnimator = null;
        badgeNumber = 0;
        badgeText = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // While bursting, only the particles are drawn.
        if (burstAnimator != null && burstAnimator.isRunning()) {
            burstAnimator.draw(canvas);
            return;
        }
        if (badgeText == null) {
            return;
        }
        // Measured on every draw, so changes to text, size or gravity take effect with only an
        // invalidate.
        measureBadge();
        drawBadge(canvas);
    }

    private void measureBadge() {
        textPaint.setTextSize(textSize);
        float textHeight = textPaint.descent() - textPaint.ascent();
        // A dot is a fixed 8 dp; a text badge is the text line height plus half the padding tall.
        float height = badgeText.isEmpty() ? dpToPx(8) : textHeight + padding / 2f;
        // Empty or single-character text gives a circle (width equals height); longer text gets
        // padding on each side, e.g. "99+" at 20 px with 15-px padding is 50 px wide.
        float width = badgeText.length() <= 1 ? height : textPaint.measureText(badgeText) + padding * 2;
        // START and END are resolved to LEFT or RIGHT; anything other than LEFT or centre goes to
        // the right edge, and any vertical gravity other than BOTTOM or centre goes to the top.
        int horizontal = Gravity.getAbsoluteGravity(badgeGravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        int vertical = badgeGravity & Gravity.VERTICAL_GRAVITY_MASK;
        float left;
        if (horizontal == Gravity.LEFT) {
            left = gravityOffsetX;
        } else if (horizontal == Gravity.CENTER_HORIZONTAL) {
            // For centred gravity, the offset shifts the badge right or down instead of inward.
            left = (getWidth() - width) / 2f + gravityOffsetX;
        } else {
            // Example: view width 300, badge width 45, offset 3 gives left 252.
            left = getWidth() - width - gravityOffsetX;
        }
        float top;
        if (vertical == Gravity.BOTTOM) {
            top = getHeight() - height - gravityOffsetY;
        } else if (vertical == Gravity.CENTER_VERTICAL) {
            top = (getHeight() - height) / 2f + gravityOffsetY;
        } else {
            top = gravityOffsetY;
        }
        badgeRect.set(left, top, left + width, top + height);
    }

    private void drawBadge(Canvas canvas) {
        // A corner radius of half the height turns the rect into a pill, or into a circle when
        // width equals height.
        float radius = badgeRect.height() / 2f;
        badgePaint.setStyle(Paint.Style.FILL);
        badgePaint.setColor(backgroundColor);
        if (showShadow) {
            badgePaint.setShadowLayer(dpToPx(1), 0, dpToPx(1), 0x33000000);
        } else {
            badgePaint.clearShadowLayer();
        }
        canvas.drawRoundRect(badgeRect, radius, radius, badgePaint);
        if (strokeWidth > 0 && strokeColor != Color.TRANSPARENT) {
            // The shadow is removed so the stroke casts none; the fill style and shadow are set
            // again at the start of the next drawBadge.
            badgePaint.clearShadowLayer();
            badgePaint.setStyle(Paint.Style.STROKE);
            badgePaint.setStrokeWidth(strokeWidth);
            badgePaint.setColor(strokeColor);
            canvas.drawRoundRect(badgeRect, radius, radius, badgePaint);
        }
        if (!TextUtils.isEmpty(badgeText)) {
            textPaint.setColor(textColor);
            textPaint.setTextSize(textSize);
            // Centres the text vertically by subtracting the midpoint of ascent (negative) and
            // descent from centerY.
            float baseline = badgeRect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(badgeText, badgeRect.centerX(), baseline, textPaint);
        }
    }

    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private float spToPx(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    /**
     * The frame that takes the target's place in its parent and lays the badge over it.
     */
    private static class BadgeContainer extends FrameLayout {
        BadgeContainer(Context context) {
            super(context);
            // Lets the badge's drawing reach past the frame's edges.
            setClipChildren(false);
        }
    }
}
