/*
 * A ReferenceListView that records the Y of each down in downY and lastTouchY before its normal
 * intercept handling, and can hold a parent LinearLayout.
 */
package com.rensarix.maizuo.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.rensarix.maizuo.view.common.ReferenceListView;

public class InnerLoadListView extends ReferenceListView {
    private LinearLayout parentView;
    private int lastTouchY = 0;
    private int downY;

    public InnerLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParentView(LinearLayout parentView) {
        this.parentView = parentView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only downs are recorded; every event still goes to super unchanged.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = (int) ev.getY();
            lastTouchY = (int) ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }
}
