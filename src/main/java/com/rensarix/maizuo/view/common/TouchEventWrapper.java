/*
 * Reads a MotionEvent's action and coordinates. Here the pointer index is ignored and every query
 * returns the first pointer's position. The protected event lets subclasses answer per pointer.
 */
package com.rensarix.maizuo.view.common;

import android.view.MotionEvent;

/**
 * 包装一个触摸事件，只按单点读取坐标；PointerTouchWrapper 按多点读取。
 */
public class TouchEventWrapper {

    /**
     * Protected so a subclass can read other pointers from the same event.
     */
    protected MotionEvent event;

    protected TouchEventWrapper(MotionEvent event) {
        this.event = event;
    }

    public int getAction() {
        return event.getAction();
    }

    /**
     * 单点：只有第一个触点，pointerIndex 被忽略
     */
    public float getX(int pointerIndex) {
        return event.getX();
    }

    public float getY(int pointerIndex) {
        return event.getY();
    }
}
