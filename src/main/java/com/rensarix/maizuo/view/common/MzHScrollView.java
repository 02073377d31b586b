/*
 * Horizontally scrolling strip of fixed-size picture cells that snaps to a picture after a drag or
 * a fling. onLayout places the children in a row and rebuilds the CPicLayout list of scroll ranges
 * and their snap positions. onTouchEvent turns drags into instant half-distance scrolls and fast
 * releases into flings, recording the intended position in curScrollX. computeScroll runs the
 * Scroller, clamping each frame to the content width. Once the scroller stops, it finds the range
 * holding curScrollX and starts a 500 ms scroll to that range's snap position.
 */
package com.rensarix.maizuo.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.rensarix.maizuo.server.format.DensityUtil;
import com.rensarix.maizuo.server.object.CPicLayout;

import java.util.ArrayList;
import java.util.List;

public class MzHScrollView extends ViewGroup{
	/**
	 * -1 means no pointer is tracked. It is set on ACTION_DOWN and reset on ACTION_UP or ACTION_CANCEL.
	 */
	private int activePointerId = -1; 
	private int maxFlingVelocity;
	private int minFlingVelocity;  
	private Scroller scroller;  
	private int touchSlop;  
	private boolean tracking;  
	private float lastX;
	private VelocityTracker velocityTracker;
	/**
	 * Rebuilt on every onLayout, with one entry for each child except the first and the last, in
	 * contiguous, increasing X ranges.
	 */
	private List<CPicLayout> layouts;
	/**
	 * Scroll position the view is heading for. Drags and flings write it and the snap step in
	 * computeScroll reads it, so it can differ from getScrollX() while a scroll runs.
	 */
	private  int curScrollX;
	private int scrollMode = 0;// 1、拖动 2、惯性滑动(fling)
	public MzHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init();
	}
	
	public MzHScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init();
	}
	
	private void init() {
		Context context = this.getContext();
		this.scroller = new Scroller(context,new DecelerateInterpolator(0.5f));
		ViewConfiguration configuration = ViewConfiguration.get(context);
		this.touchSlop = configuration.getScaledTouchSlop();
		this.minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		this.maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}
	
	/**
	 * Uses strict bounds, so a curScrollX exactly on a range edge, before the first range or past
	 * the last gives null, and no snap follows.
	 */
	private CPicLayout findLayoutAtScrollX(){
		for(int i = 0;i< layouts.size();i++){
			CPicLayout cPicLayout = layouts.get(i);
			if(curScrollX> cPicLayout.getStartX() && curScrollX < cPicLayout.getEndX()){
				return cPicLayout;
			}
		}
		return null;
	}

	private void logLayouts(){
		for(int i = 0;i< layouts.size();i++){
			CPicLayout cPicLayout = layouts.get(i);		
			Log.d("MzHScrollView","printcPicLayouts============index:"+cPicLayout.getCurIndex()+"=startX:"+cPicLayout.getStartX()+"=endX:"+cPicLayout.getEndX()+"=scrollX:"+cPicLayout.getScrollX());		
			
		}
	}
	@Override
	public void computeScroll() {
		super.computeScroll();
		final Scroller scroller = this.scroller;
		// While the scroller runs, each frame is clamped to [0, maxX], and awakenScrollBars shows
		// the bars when the scroller overshoots.
		if(scroller.computeScrollOffset()){
				int curX = scroller.getCurrX();
				boolean outBounds =  false;
				// All children counted at child 0's width plus an 8 dp gap, minus the inner width.
				// For example, five 100 px children with 8 px gaps in a 300 px inner width give
				// 540 - 300 = 240.
				int maxX = (this.getChildAt(0).getWidth() + DensityUtil.dip2px(getContext(),8) )* this.getChildCount() - (this.getWidth() - this.getPaddingRight() - this.getPaddingLeft());
				Log.d("MzHScrollView","========curX:"+scroller.getCurrX()+"===getStartX:"+scroller.getStartX()+"======finalx:"+scroller.getFinalX()+"=======maxX:"+maxX);
				if(curX < 0 || curX > maxX){
					outBounds = true;
				}
				
				int curXTmp = curX; 
				if(curX < 0){
					curXTmp = 0;
				}else if(curX > maxX){
					curXTmp = maxX;
				}
				scrollTo(curXTmp, 0);
				if(outBounds){
					awakenScrollBars();
				}
		}else{
			// With the scroller idle, snapping starts a 500 ms scroll to the range's snap position
			// when it differs from the scroller's final X. curScrollX is set to the target first,
			// so the next idle pass finds the two equal and stops.
			Log.d("MzHScrollView","computeScroll=====2===scroller.getCurrX():"+scroller.getCurrX()+"====getCurScrollX:"+this.curScrollX);
			if(layouts != null && layouts.size() > 0){
				CPicLayout cPicLayout = this.findLayoutAtScrollX();
				if(cPicLayout != null){
					int scrollX = cPicLayout.getScrollX();
					if(scrollX == scroller.getCurrX()){
						if(!this.scroller.isFinished()){
							this.scroller.forceFinished(true);
						}
					}else{
						// 吸附到所在图片的位置
						int dx = scrollX - this.curScrollX;
						int lastScrollX = this.curScrollX;
						this.curScrollX = scrollX;
						this.scroller.startScroll(lastScrollX, 0,dx,0,500);
						invalidate();
						Log.d("MzHScrollView", "images_index:"+cPicLayout.getCurIndex());
						
					}
				}

			}
		}
		
	}  
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// 完成对ChildView的布局和设定它们的位置
		layouts = new ArrayList<CPicLayout>();
		// Child i spans from 8 dp + 108 dp * i to 108 dp * (i + 1) and is 140 dp tall, leaving an
		// 8 dp gap before each cell.
		int lastEndX = 0;
		for (int i = 0; i < this.getChildCount(); i++) { 
			View view = this.getChildAt(i);
			view.setVisibility(View.VISIBLE);
			view.measure(r-l, b-t); 			
			int startX = DensityUtil.dip2px(getContext(),8)+DensityUtil.dip2px(getContext(),108)*i;
			int endX = DensityUtil.dip2px(getContext(),108)+DensityUtil.dip2px(getContext(),108)*i;
			int endHeight = DensityUtil.dip2px(getContext(),140);
			// At one pixel per dp, child 1 gives range (0, 50) snapping to 0, child 2 gives (50,
			// 158) snapping to 108, and child 3 gives (158, 266) snapping to 216. Each range ends
			// 166 dp before its child's right edge, and later snaps sit 58 dp past the range
			// start.
			if(i != 0 && i != this.getChildCount()-1){
				CPicLayout cPicLayout = new CPicLayout();
				cPicLayout.setStartX(lastEndX);
				lastEndX = endX-DensityUtil.dip2px(getContext(),166);
				cPicLayout.setEndX(lastEndX);
				if(i == 1){
					cPicLayout.setScrollX(0);
				}else{
					cPicLayout.setScrollX(cPicLayout.getStartX()+DensityUtil.dip2px(getContext(),58));
				}
				
				// Counts from zero over the ranged children only, so child 1 has index 0.
				cPicLayout.setCurIndex(i-1);
				layouts.add(cPicLayout);
			}
			this.logLayouts();
			view.layout(startX,0,endX,endHeight);
		} 
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Obtained lazily, and recycled on ACTION_UP or ACTION_CANCEL.
		if (velocityTracker == null) {  
			velocityTracker = VelocityTracker.obtain();  
		}  
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE: {  
	            int activePointerId = this.activePointerId;  
	            if ((tracking) && (-1 != activePointerId)) {  
	                int pointerIndex = event.findPointerIndex(activePointerId);  
	                Log.d("MzHScrollView","========pointerIndex:"+pointerIndex);
	                // The tracked pointer is no longer in the event, so tracking moves to the
	                // first pointer and this move scrolls nothing.
	                if (pointerIndex == -1) {
	                	this.activePointerId = event.getPointerId(0);
	                	this.lastX = event.getX(0);
	                	break;
	                }
	                float x = event.getX(pointerIndex);   
	                int deltaX = (int) (this.lastX - x);
	                // lastX moves only once the finger passes touchSlop, so small moves add up
	                // until they cross it. The content then moves by half the finger distance
	                // through a zero-length startScroll that computeScroll applies on the next
	                // frame.
	                if(Math.abs(deltaX) > touchSlop){
	                	lastX = x;
		            	Log.d("MzHScrollView","ACTION_MOVE====getScrollX():"+getScrollX()+"======deltaX:"+deltaX/2);
		                this.curScrollX = this.getScrollX() + (deltaX/2);
		            	scrollMode = 1;
		                this.scroller.startScroll(this.getScrollX(), this.getScrollY(), deltaX/2, 0,0);
			            invalidate();
	                }
	            }  
	            break;  
	        }  
			case MotionEvent.ACTION_DOWN: {
				// A new touch stops any running scroll or fling so the content stays under the
				// finger.
				if (!scroller.isFinished()) {  
					scroller.forceFinished(true);  
				}  
				this.lastX = event.getX(); 
				activePointerId = event.getPointerId(0);
				tracking = true;
				break;
			}
		
			case MotionEvent.ACTION_CANCEL: {
				this.activePointerId = -1;
				tracking = false;
				if (this.velocityTracker != null) {
					this.velocityTracker.recycle();
					this.velocityTracker = null;
				}
				invalidate();
				break;
			}
			case MotionEvent.ACTION_UP: {
	            int pointer = activePointerId;  
	            if ((tracking) && (-1 != pointer)) {  
	                VelocityTracker velocityTracker = this.velocityTracker;  
	                // Velocity is in pixels per second, capped at maxFlingVelocity, and read for
	                // the tracked pointer.
	                velocityTracker.computeCurrentVelocity(1000,  
	                        this.maxFlingVelocity);  
	                int velocityX = (int) velocityTracker.getXVelocity(pointer);  
	                if (Math.abs(velocityX) > this.minFlingVelocity) {
	                	// Negated because a leftward swipe gives a negative X velocity but must
	                	// increase scrollX.
	                	velocityX = -velocityX;
		                int maxX = (this.getChildAt(0).getWidth() + DensityUtil.dip2px(getContext(),8) )* this.getChildCount() - (this.getWidth() - this.getPaddingRight() - this.getPaddingLeft());
		                // Math.max keeps the upper bound at 0 when the children are narrower than
		                // the view.
		                scroller.fling(this.getScrollX(), this.getScrollY(), velocityX, 0, 0,  
		                		Math.max(0, maxX), 0,0);  
		                // 估算 fling 的最终位置
		            	float ppi = getContext().getResources().getDisplayMetrics().density * 160.0f;
		    			float deceleration = ppi * 386.0878f * ViewConfiguration.getScrollFriction();
		    			float v = (float) Math.hypot(velocityX, 0.0f);
		    			int splineFlingDistance =  (int) ((v * v) / (2.0f * deceleration));
		    			float splineDistance = splineFlingDistance;
		    			float direction;
		    			if(v == 0){
		    				direction = 1.0f;
		    			}else{
		    				direction = velocityX/v;
		    			}
		                int finalX =
		                        Math.max(Math.min(
		                        this.getScrollX() + Math.round(direction * splineDistance), maxX),
		                                0);
		                curScrollX = finalX;
		            	scrollMode = 2;
	            		Log.d("MzHScrollView","ACTION_UP=====fling====getScrollX():"+this.getScrollX()+"==========velocityX:"+velocityX+"========finalX:"+finalX);
		                invalidate();
	                }  
	                // Pointer state and the velocity tracker are cleared here only when a tracked
	                // gesture ends.
	                this.activePointerId = -1;  
	                tracking = false;  
	                if (this.velocityTracker != null) {  
	                	this.velocityTracker.recycle();  
	                	this.velocityTracker = null;  
	                }  
	            }  
	            break;  
	        }  
	    }  
		return true;
	}

	
}
