/*
 * Arranges children left to right and wraps them onto a new row when the next child would pass the
 * right padding edge. onMeasure measures each visible child, runs the same wrap walk to find the
 * content height, and stores the row height that onLayout later reuses to place the children.
 * onLayout must follow onMeasure because it reads that stored row height and each child's measured
 * size. Each child must carry FlowLayoutParams, which supply the gap after a child and the extra
 * height added to a row.
 */
package com.rensarix.maizuo.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FlowLayout extends ViewGroup {
	
	/**
	 * Written only by onMeasure: the largest child height plus vertical margin over every visible
	 * child, so in onLayout every row steps down by the same amount.
	 */
	private int lineHeight;
	
	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		// The wrap width comes from this spec's size, so an unbounded width would give no edge to
		// wrap at.
		assert (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED);
		
		int widthSize = MeasureSpec.getSize(widthMeasureSpec) - this.getPaddingLeft() - this.getPaddingRight();
		int heightSize = MeasureSpec.getSize(heightMeasureSpec) - this.getPaddingTop() - this.getPaddingBottom();
		
		int count = this.getChildCount();
		
		int lineHeight = 0;
		
		int xPosition = this.getPaddingLeft();
		int yPosition = this.getPaddingTop();
		
		int childHeightMeasureSpec;
		
		// Children may grow up to the available height only under AT_MOST; under EXACTLY or
		// UNSPECIFIED they are measured unbounded and report their own natural height.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
			childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST);
		} else {
			childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		
		
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			
			if (child.getVisibility() == GONE) {
				continue;
			}
			
			FlowLayoutParams layoutParams = (FlowLayoutParams) child.getLayoutParams();
			// Each child may use at most the full inner width, so a child wider than that gets a
			// row of its own instead of overflowing forever.
			child.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST), childHeightMeasureSpec);
			
			int childWidth = child.getMeasuredWidth();
			
			// A running maximum that is never reset per row, so a row break advances by the
			// tallest child seen so far, including the one that triggered the break.
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + layoutParams.verticalMargin);
			
			// Inner width 300 with left padding 10 and three 120-wide children: x goes 10, 130,
			// 250, and the third would end at 370, past 310, so it wraps.
			if (xPosition + childWidth > widthSize + this.getPaddingLeft()) {
				xPosition = this.getPaddingLeft();
				yPosition += lineHeight;
			}
			
			xPosition += childWidth + layoutParams.horizontalMargin;
		}
		
		this.lineHeight = lineHeight;
		
		// The width is always the full spec size, whatever the children need.
		int width = widthSize + this.getPaddingLeft() + this.getPaddingRight();
		
		// UNSPECIFIED takes the content height. AT_MOST takes the content height capped at
		// the spec size: 300 of content under a 200 limit gives 200. EXACTLY takes the spec size.
		int height = (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED)
                ? (yPosition + lineHeight + this.getPaddingBottom())
                : (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST && yPosition
                + lineHeight + this.getPaddingBottom() < MeasureSpec.getSize(heightMeasureSpec))
                ? (yPosition + lineHeight + this.getPaddingBottom()) : MeasureSpec.getSize(heightMeasureSpec);
		
		this.setMeasuredDimension(width, height);
	}
	
    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Children added without params get no horizontal gap and 15 px of extra row height.
        return new FlowLayoutParams(0, 15);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return (p instanceof FlowLayoutParams);
    }

	@Override
	protected void onLayout(boolean arg0, int l, int t, int r, int b) {
		int count = this.getChildCount();
		
		int width = r - l;
		
		int xPosition = this.getPaddingLeft();
		int yPosition = this.getPaddingTop();
		
		for (int i = 0; i < count; i++) {
			View child = this.getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			
			FlowLayoutParams layoutParams = (FlowLayoutParams) child.getLayoutParams();
			// Same wrap test as in onMeasure, expressed against the laid-out width, so rows break
			// at the same children when the final width equals the measured width.
			if (xPosition + childWidth > width - this.getPaddingRight()) {
				xPosition = getPaddingLeft();
				yPosition += this.lineHeight;
			}
			
			// Children keep their measured size; the vertical margin only widens the row step and
			// never pads the child's own bounds.
			child.layout(xPosition, yPosition, xPosition + childWidth, yPosition + childHeight);
			
			xPosition += childWidth + layoutParams.horizontalMargin;
			
		}
	}
	
	
    /**
     * Super is given a width and height of 0, so only the two margins carry meaning to this
     * layout.
     */
    public static class FlowLayoutParams extends ViewGroup.LayoutParams {

        public final int horizontalMargin;
        public final int verticalMargin;

        public FlowLayoutParams(int horizontalMargin, int verticalMargin) {
            super(0, 0);
            this.horizontalMargin = horizontalMargin;
            this.verticalMargin = verticalMargin;
        }
    }
}
