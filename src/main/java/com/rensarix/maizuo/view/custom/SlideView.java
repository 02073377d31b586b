/*
 * Makes a horizontal row that slides left to reveal up to maxSlideDistance of content, then snaps
 * open or closed. handleTouch is public and is not called inside the class, so the touch events
 * that drive it come from outside. It splits them into down, move and up steps that share downX,
 * lastX and lastY. A move follows the finger between 0 and the limit. Release picks a target, and
 * smoothScrollTo animates there through the Scroller and computeScroll. Each step reports a status
 * to OnSlideListener.
 */
package com.rensarix.maizuo.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class SlideView extends LinearLayout {
    /** 滑动状态：关闭、滑动中、打开，即 OnSlideListener 收到的 status */
    public static final int SLIDE_STATUS_OFF = 0;
    public static final int SLIDE_STATUS_START_SCROLL = 1;
    public static final int SLIDE_STATUS_ON = 2;
	public Scroller scroller;
	public boolean moving;
	private Context context;
	private OnSlideListener slideListener;
    private int maxSlideDistance = 100;
    private int downX = 0;
    private int lastX = 0;
    private int lastY = 0;
    int downRawX = 0;
    int upRawX = 0;


    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    private void init() {
        context = getContext();
        scroller = new Scroller(context);
        // Converts the 100 dp default to pixels; at density 3 it becomes 300 px.
        maxSlideDistance = Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, maxSlideDistance,
                getResources().getDisplayMetrics()));
    }

    public void setOnSlideListener(OnSlideListener listener) {
        slideListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercept=true;

        // A press is never intercepted, so children still see it. On release, less than 10 px of
        // horizontal travel defers to LinearLayout's default; otherwise the release is taken from
        // the children.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downRawX = (int) event.getRawX();
            intercept=false;
        }else if(event.getAction() == MotionEvent.ACTION_UP){
            upRawX =(int) event.getRawX();
            if(Math.abs(Math.abs(downRawX)-Math.abs(upRawX))<10){//判定为点击
                intercept=super.onInterceptTouchEvent(event);
            }
        }else{
            intercept=super.onInterceptTouchEvent(event);
        }
        return intercept;
    }

    public void handleTouch(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Set before dispatch; onTouchUp may clear it depending on the size of the last move.
        moving = true;//正在处理触屏事件
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown();
                this.downX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onTouchUp(event);
                break;
        }

        // Saved after each step so the next move measures its delta from this event.
        lastX = x;
        lastY = y;
    }

    public void onTouchDown() {
        if (!scroller.isFinished()) {
        	scroller.abortAnimation();
        }

        if (slideListener != null) {
            slideListener.onSlideChanged(this, SLIDE_STATUS_START_SCROLL);
        }
    }


    public void onTouchUp(MotionEvent event) {
        final int scrollx = getScrollX();
        int x = (int) event.getX();
        requestFocus();
        if(Math.abs(Math.abs(x)-Math.abs(lastX))<10 || Math.abs(lastX)==0) {//移动距离在10PX以内，或尚无上次的位置
            moving = true;//正在处理触屏事件
        }else{
            moving = false;
        }

        int targetScrollX;
        // Opens only if the finger ended left of the press point and the row is past 30% of the
        // limit, that is, more than 90 px of 300.
        if (x - downX < 0 && scrollx > maxSlideDistance * 0.3) {
            // open
            targetScrollX = maxSlideDistance;
        } else {
            // close
            targetScrollX = 0;
        }
        smoothScrollTo(targetScrollX, 0);


        if (slideListener != null) {
            slideListener.onSlideChanged(this,
                    (targetScrollX != 0) ? SLIDE_STATUS_ON : SLIDE_STATUS_OFF);
        }
    }

    public void onTouchMove(MotionEvent event) {
        final int scrollx = getScrollX();
        int x = (int) event.getX();
        int y = (int) event.getY();
        final int dx = x - lastX;
        // dy only serves to reject mostly vertical moves: dx 10 with dy 6 is ignored, since 10 is
        // under 12.
        final int dy = y - lastY;
        if (slideListener != null) {
            slideListener.onSlideChanged(this, SLIDE_STATUS_START_SCROLL);
        }
        // 横向滑动距离比上下滑动距离大两倍时，才起效果
        if (Math.abs(dx) >= Math.abs(dy) * 2) {
            // The scroll moves opposite to the finger; with a 300 px limit, scrollX 280 and dx -40
            // give 320, clamped to 300.
            int newScrollx = scrollx - dx;
            if (dx != 0) {
                if (newScrollx < 0) {
                    newScrollx = 0;
                } else if (newScrollx > maxSlideDistance) {
                    newScrollx = maxSlideDistance;
                }
                scrollTo(newScrollx, 0);
            }
        }

    }

    public void smoothScrollTo(int fx, int fy) {
        int dx = fx - getScrollX();
        // The duration is one millisecond per pixel, so a 300 px slide runs 300 ms and a zero
        // distance ends at once.
        int duration = Math.abs(dx) * 1;
        scroller.startScroll(getScrollX(), 0, dx, 0, duration);
        invalidate();
    }

    /** 收起到关闭状态 */
    public void close() {
        smoothScrollTo(0, 0);
    }

    /** 立即回到关闭状态，不做动画（复用条目时用） */
    public void reset() {
        // Stops any running animation first, or computeScroll would move the row again after the
        // reset.
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        scrollTo(0, 0);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    public interface OnSlideListener {
        /**
         * 滑动改变
         * @param view current SlideView
         * @param status 0 关闭，1 滑动中，2 打开
         */
        public void onSlideChanged(View view,int status);
    }
}
