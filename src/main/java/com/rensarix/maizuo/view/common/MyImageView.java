/*
 * Press-feedback image view: a touch-down shrinks the drawn image about its content centre in
 * small handler-driven steps, and lifting the finger grows it back by the inverse steps. The click
 * callback fires after the grow-back only if the finger ended inside the view. onTouchEvent only
 * posts messages. The handler applies the matrix steps and shares the idle, animating and
 * outOfBounds flags with the touch code, so a grow-back request waits until the shrink has
 * finished.
 */
package com.rensarix.maizuo.view.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class MyImageView extends ImageView {

	public static interface OnClickCallback{
		public void onClick();
	}
	
	private boolean animating=false;
	private boolean touchEnabled=true;
	private boolean needsLayout=true;
	private int viewWidth;//控件宽
	private int  viewHeight;//控件高
	/**
	 * A press applies the fourth root of this value six times, so the image ends at scale to the
	 * 1.5 power: 0.95 gives steps of about 0.987 and a pressed size near 0.926. The 1/scale steps
	 * undo this exactly.
	 */
	private float scale=0.95f;
	private boolean idle=true;
	 private boolean outOfBounds=false;
	 OnClickCallback clickCallback=null;
	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public void setOnClickCallback(OnClickCallback callback){
		clickCallback=callback;
	}
		@SuppressLint("DrawAllocation")
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			// The content size is read on the first draw, after layout; applyMatrixScale uses it
			// as the pivot.
			if (needsLayout) {//控制是否改变图形绘制范围
				needsLayout=false;
				updateSize();
			}
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		}
	    /**
	     * Requires a BitmapDrawable; any other drawable type, or none, makes the cast throw.
	     */
	    public void updateSize(){
	    	viewWidth=this.getWidth()-this.getPaddingLeft()-this.getPaddingRight();
	    	viewHeight=this.getHeight()-this.getPaddingTop()-this.getPaddingBottom();		    	
	    	((BitmapDrawable)this.getDrawable()).setAntiAlias(true);
	    }
	    @Override
	    public boolean onTouchEvent(MotionEvent event) {
	    	boolean ok=true;
	    	super.onTouchEvent(event);
	    	if (touchEnabled) {
	    		if (this.getVisibility()==View.GONE || this.getVisibility()==View.INVISIBLE) {
	    			ok= false;
				}else {
					switch (event.getAction()&MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						outOfBounds = false;
						if (idle && !animating) {
							animating=true;
							handler.sendEmptyMessage(1);
						}
						break;
					case MotionEvent.ACTION_UP:
						if (animating) {
							handler.sendEmptyMessage(6);
						}
						break;
					case MotionEvent.ACTION_CANCEL:
						// A cancelled gesture grows back without a click.
						outOfBounds = true;
						if (animating) {
							handler.sendEmptyMessage(6);
						}
						break;
					case MotionEvent.ACTION_MOVE:
						float x = event.getX();
						float y = event.getY();
						// Coordinates are view-relative, so the finger counts as outside once it
						// leaves 0..viewWidth by 0..viewHeight; the flag is read only when the
						// grow-back ends.
						if (x > viewWidth || y > viewHeight || x < 0 || y < 0) {
							outOfBounds = true;
						} else {
							outOfBounds = false;
						}
						break;
					}
				}
			}
			// Returns false only for a hidden view, so touches are consumed even when touchEnabled
			// is false.
			return ok;
		}
	    /**
	     * Created without a Looper argument, so messages run on the thread that built the view,
	     * the same thread as the touch code.
	     */
	    private Handler handler=new Handler() {
	    	private Matrix matrix=new Matrix();
	    	private float scaleStep;
	    	int frameCount=0;
	    	@Override
	    	public void handleMessage(Message msg) {
	    		super.handleMessage(msg);	    	
	    		// Each step starts from the current image matrix, so the scale steps accumulate.
	    		matrix.set(getImageMatrix());
	    		switch (msg.what) {
	    		case 1:
	    			if (idle) {
	    				idle=false;
	    				animating=true;
	    				frameCount=0;
	    				scaleStep=(float) Math.sqrt(Math.sqrt(scale));
	    				applyMatrixScale(matrix, scaleStep);
	    				handler.sendEmptyMessage(2);
					}
	    			
	    			break;
	    		case 2:
	    			applyMatrixScale(matrix, scaleStep);
	    			// Case 1 applies one step and this case five more (frameCount 0 to 4) before
	    			// marking idle.
	    			if (frameCount<4) {//4帧
	    				handler.sendEmptyMessage(2);
	    			}else {
	    				idle=true;
	    				// After a shrink, animating is still true, so only the end of a grow-back,
	    				// which cleared it, can trigger the callback.
	    				if (!animating && !outOfBounds && clickCallback!=null) {
	    					clickCallback.onClick();
						}	    				
					}
	    			frameCount++;
	    			break;
	    			case 6:
	    				if (!idle) {
	    					// The shrink is still running, so the message is re-posted until it
	    					// finishes; the grow-back then starts from the fully pressed size.
	    					handler.sendEmptyMessage(6);
						}else {
							idle=false;
		    				frameCount=0;
		    				scaleStep=(float) Math.sqrt(Math.sqrt(1f/scale));
		    				applyMatrixScale(matrix, scaleStep);
							handler.sendEmptyMessage(2);
		    				animating=false;
						}
	    				break;
	    		}
	    	}
	    };
	    private synchronized void applyMatrixScale(Matrix matrix,float scaleStep){
	    	matrix.postScale(scaleStep, scaleStep, (int)(0.5f*viewWidth), (int)(0.5f*viewHeight));
	    	setImageMatrix(matrix);
	    }
	    public float getScale() {
			return scale;
		}
	    public void setScale(float scale) {
			this.scale = scale;
		}
	}
