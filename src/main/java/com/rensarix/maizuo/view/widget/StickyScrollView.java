/*
 * Pins sticky descendants to the top of a scroll view. A descendant is sticky when its tag text
 * contains "sticky"; onLayout rebuilds that list, and each scroll change picks the sticky view
 * that has most recently scrolled past the top. dispatchDraw paints that view again as an overlay
 * at the top, with an optional shadow under it. The next sticky view coming up from below pushes
 * the overlay upward. Touches that land on the overlay have their coordinates shifted so they
 * reach the real view in the content, and onTouchEvent shifts them back before the ScrollView
 * scrolls.
 */
package com.rensarix.maizuo.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.rensarix.maizuo.main.AppIds;
import com.rensarix.maizuo.main.R;

import java.util.ArrayList;

public class StickyScrollView extends ScrollView {
	
    private ArrayList<View> stickyViews;
    private View stickyView;
    /**
     * Zero or negative: how far the pinned overlay is pushed up by the next sticky view
     * approaching from below.
     */
    private float stickyOffset;
    
    private int shadowHeight;
    private Drawable shadowDrawable;
    
    /**
     * True when the ScrollView's own onTouchEvent has not yet seen an ACTION_DOWN in the current
     * gesture.
     */
    private boolean needsDownDispatch = true;
    private boolean touchingSticky;
    /**
     * Left of the pinned view within the content child, so the overlay lines up horizontally with
     * the real view.
     */
    private int stickyLeft;
    private boolean clipToPadding;
    private boolean clipToPaddingSet;
    
    private OnStickyListener onStickyListener;
    
    public StickyScrollView(Context context) {
        this(context, null);
    }

    public StickyScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.scrollViewStyle);
    }

    public StickyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initStickyViews();
        
    	TypedArray a = context.obtainStyledAttributes(attrs, AppIds.Styleable.StickyScrollView, defStyle, 0);
    	// Shadow height defaults to 10 dp rounded to pixels: at density 2 that is 20.5, truncated
    	// to 20.
    	this.shadowHeight = a.getDimensionPixelSize(R.styleable.StickyScrollView_ssvShadowHeight, (int) (context.getResources().getDisplayMetrics().density * 10 + 0.5f));
    	// -1 marks that no shadow image was given; the shadow is then skipped, though its height
    	// still widens the clip.
    	int resourceId = a.getResourceId(R.styleable.StickyScrollView_ssvShadowImage, -1);
    	
    	if (resourceId != -1) {
    		this.shadowDrawable = context.getResources().getDrawable(resourceId);
    	}
    	
    	a.recycle();
    }
    
    public void setShadowHeight(int shadowHeight) {
    	this.shadowHeight = shadowHeight;
    }
    
    public void setOnStickyListener(OnStickyListener onStickyListener) {
    	this.onStickyListener = onStickyListener;
    }
    
    public void initStickyViews() {
    	this.stickyViews = new ArrayList<View>();
    }

    /**
     * Adds the left of each ancestor up to the scroll view's single child, giving a position in
     * content coordinates; the view must lie inside that child or the walk never stops there.
     */
    private int getLeftInContainer(View view) {
        int x = view.getLeft();
        while (view.getParent() != getChildAt(0)) {
            view = (View) view.getParent();
            x += view.getLeft();
        }
        return x;
    }
    
    private int getTopInContainer(View view) {
        int y = view.getTop();
        while (view.getParent() != getChildAt(0)) {
            view = (View) view.getParent();
            y += view.getTop();
        }
        return y;
    }
    
    /**
     * Right edge of the view plus each ancestor's left, giving the right edge in content
     * coordinates.
     */
    private int getRightInContainer(View view) {
        int x = view.getRight();
        while (view.getParent() != getChildAt(0)) {
            view = (View) view.getParent();
            x += view.getLeft();
        }
        return x;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Matches ViewGroup's default of clipping to padding unless setClipToPadding was called,
        // because the padding terms in drawing and hit tests depend on it.
        if (!this.clipToPaddingSet) {
            this.clipToPadding = true;
        }
        
        // The sticky list is rebuilt on every layout, which also drops duplicates the addView
        // overrides may have added.
        this.refreshStickyViews();
    }

    @Override
    public void setClipToPadding(boolean clipToPadding) {
        super.setClipToPadding(clipToPadding);
        this.clipToPadding = clipToPadding;
        this.clipToPaddingSet = true;
    }
    
    @Override
    public void addView(View child) {
        super.addView(child);
        // For a ViewGroup only its descendants are scanned, never the added view's own tag.
        this.collectStickyViews(child);
    }

    @Override
    public void addView(View child, int index) {
        super.addView(child, index);
        this.collectStickyViews(child);
    }

    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        this.collectStickyViews(child);
    }

    @Override
    public void addView(View child, int width, int height) {
        super.addView(child, width, height);
        this.collectStickyViews(child);
    }

    @Override
    public void addView(View child, android.view.ViewGroup.LayoutParams params) {
        super.addView(child, params);
        this.collectStickyViews(child);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (this.stickyView != null) {
            canvas.save();

            // Moves the canvas to the viewport top, in content coordinates via scrollY, plus the
            // push-up offset, so the overlay stays fixed while the content scrolls.
            canvas.translate(getPaddingLeft() + stickyLeft, getScrollY() + stickyOffset + (this.clipToPadding ? getPaddingTop() : 0));
            // First clip leaves room for the shadow strip below the view; the +1 adds one more
            // pixel of room.
            canvas.clipRect(0, (this.clipToPadding ? -stickyOffset : 0), getWidth()-stickyLeft, stickyView.getHeight() + shadowHeight + 1);
            
            if (this.shadowDrawable != null) {
            	int right = stickyView.getWidth(); 
            	int shadowTop = stickyView.getHeight();
            	int shadowBottom = stickyView.getHeight() + shadowHeight;
            	this.shadowDrawable.setBounds(0, shadowTop, right, shadowBottom);
                this.shadowDrawable.draw(canvas);
            }
            
            // Narrowed again to the view's own height so the copy never paints over its shadow.
            canvas.clipRect(0, (this.clipToPadding ? -stickyOffset : 0), getWidth(), stickyView.getHeight());
            this.stickyView.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each gesture starts by assuming it may be on the overlay, then narrows that in the test
        // below.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            this.touchingSticky = true;
        }
        if (this.touchingSticky) {
            this.touchingSticky = this.stickyView != null;
            if (this.touchingSticky) {
            	// Once any event falls outside the overlay, redirection ends for the rest of the
            	// gesture, since the flag is only set true again on ACTION_DOWN.
            	this.touchingSticky = ev.getY() <= stickyView.getHeight() + stickyOffset &&
            		ev.getX() >= getLeftInContainer(stickyView) && ev.getX() <= getRightInContainer(stickyView);
            }
        } else if (stickyView == null) {
            this.touchingSticky = false;
        }
        if (this.touchingSticky) {
            // Maps the viewport touch onto the real view: scrollY 500, real top 300, offset 0
            // shifts y by -200, so a touch at 20 lands 20 px into the view at content 300.
            ev.offsetLocation(0, -1 * ((getScrollY() + stickyOffset) - getTopInContainer(stickyView)));
        }
        
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (this.touchingSticky) {
            // Undoes the shift from dispatchTouchEvent so the ScrollView scrolls with the finger's
            // real position.
            ev.offsetLocation(0, (getScrollY() + stickyOffset) - getTopInContainer(stickyView));
        }

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            this.needsDownDispatch = false;
        }
        
        // If a child consumed the ACTION_DOWN, the ScrollView's handler first gets a copy turned
        // into a down so its drag state is set before the first move.
        if (this.needsDownDispatch) {
            MotionEvent down = MotionEvent.obtain(ev);
            down.setAction(MotionEvent.ACTION_DOWN);
            super.onTouchEvent(down);
            this.needsDownDispatch = false;
        }
        
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Re-armed at gesture end, so the next gesture again needs a down before its moves.
            this.needsDownDispatch = true;
        }
        
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        this.updateStickyView();
    }

    /**
     * Of the views whose top is at or above the viewport top, the one with the greatest top is
     * pinned; of those below, the one with the smallest top becomes the pusher.
     */
    private void updateStickyView() {
    	View nextStickyView = null;
        View candidateStickyView = null;
        
        for (View stickyView : this.stickyViews) {
        	int top = getTopInContainer(stickyView) - getScrollY() + (this.clipToPadding ? 0 : getPaddingTop());
            
            if (top <= 0) {
                if (candidateStickyView == null) {
                    candidateStickyView = stickyView;
                } else {
                    int candidateTop = getTopInContainer(candidateStickyView) - getScrollY();
                    
                    if (top > candidateTop + (this.clipToPadding ? 0 : getPaddingTop())) {
                        candidateStickyView = stickyView;
                    }
                }
            } else if (nextStickyView == null) {
                nextStickyView = stickyView;
            } else {
            	int nextStickyTop = getTopInContainer(nextStickyView) - getScrollY();
                
            	if (top < nextStickyTop + (this.clipToPadding ? 0 : getPaddingTop())) {
                    nextStickyView = stickyView;
                }
            }
        }

        if (candidateStickyView != null) {
            // Pinned view 50 tall with the next sticky view's top at 30 gives min(0, 30 - 50) =
            // -20, lifting the overlay 20 px; with it at 80 the offset stays 0.
            stickyOffset = nextStickyView == null ? 0 : Math.min(0, (getTopInContainer(nextStickyView) - getScrollY() + (this.clipToPadding ? 0 : getPaddingTop())) - candidateStickyView.getHeight());
            
            if (candidateStickyView != stickyView) {
                if (stickyView != null) {
                    // Releasing before attaching keeps the listener's calls paired as one released
                    // and then one attached for each switch.
                    this.clearStickyView();
                }
                
                stickyLeft = getLeftInContainer(candidateStickyView);
                this.setStickyView(candidateStickyView);
            }
        } else {
            if (stickyView != null) {
                this.clearStickyView();
            }
        }
    }

    private void setStickyView(View stickyView) {
        this.stickyView = stickyView;
        
        if (this.onStickyListener != null) {
        	this.onStickyListener.onStickyAttached();
        }
    }

    private void clearStickyView() {
        this.stickyView = null;
        
        if (this.onStickyListener != null) {
        	this.onStickyListener.onStickyReleased();
        }
    }
    
    public void invalidateSticky() {
    	this.invalidate();
    }
    
    private void refreshStickyViews() {
    	
    	// Fires onStickyReleased on every layout while a view is pinned, followed by attached
    	// again if updateStickyView pins one.
    	if (this.stickyView != null)
    		this.clearStickyView();
    	
    	this.stickyViews.clear();
    	
        this.collectStickyViews(getChildAt(0));
        this.updateStickyView();
        this.invalidate();
    }

    private void collectStickyViews(View v) {
        if (v instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) v;
            for (int i=0; i < parent.getChildCount(); i++) {
            	View child = parent.getChildAt(i);
                String childTag = this.getTagString(child);
                
                // A matching ViewGroup is added whole and its descendants are not searched, so
                // sticky views nested inside another sticky view are ignored.
                if (childTag != null && childTag.contains("sticky")) {
                    stickyViews.add(child);
                } else if (child instanceof ViewGroup) {
                    this.collectStickyViews(child);
                }
            }
        } else {
            String childTag = (String) v.getTag();
            
            if (childTag != null && childTag.contains("sticky")) {
                stickyViews.add(v);
            }
        }
    }
    
    private String getTagString(View view) {
    	// A null tag becomes the text "null", which does not contain "sticky".
    	return String.valueOf(view.getTag());
    }
    
    public interface OnStickyListener {
    	void onStickyReleased();
    	void onStickyAttached();
    }
}
