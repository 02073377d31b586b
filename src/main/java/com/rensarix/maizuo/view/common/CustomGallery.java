/*
 * A Gallery that turns each fling into one item step. Instead of scrolling by velocity, it sends a
 * left or right d-pad key press to its own onKeyDown, so a fling moves the selection by one item,
 * as a key press would. Plain drags still scroll through the base class.
 */
package com.rensarix.maizuo.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class CustomGallery extends Gallery {

    public CustomGallery(Context context) {
        super(context);
        if (this.isInEditMode()) {
            return;
        }
    }

    public CustomGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (this.isInEditMode()) {
            return;
        }
    }

    public CustomGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (this.isInEditMode()) {
            return;
        }
    }

    /**
     * 得到是否是向右拖动
     */
    private boolean isMovingRight(MotionEvent e1, MotionEvent e2) {
        // Right means the finger ended farther right than where it went down.
        return e2.getX() > e1.getX();
    }

    /**
     * 处理翻动
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        // Dragging right brings the previous item, so it maps to DPAD_LEFT. Velocities are
        // ignored, and returning true consumes the fling.
        onKeyDown(isMovingRight(e1, e2) ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        
        return super.onScroll(e1, e2, distanceX, distanceY);
        
    }

}
