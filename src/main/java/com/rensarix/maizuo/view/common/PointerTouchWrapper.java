/*
 * Forwards per-pointer coordinate queries to the wrapped MotionEvent, so an index selects one
 * finger among several during multi-touch.
 */
package com.rensarix.maizuo.view.common;

import android.view.MotionEvent;

public class PointerTouchWrapper extends TouchEventWrapper {

    protected PointerTouchWrapper(MotionEvent event) {
        super(event);
    }

    @Override
    public float getX(int pointerIndex) {
        return event.getX(pointerIndex);
    }

    @Override
    public float getY(int pointerIndex) {
        return event.getY(pointerIndex);
    }

    

}
