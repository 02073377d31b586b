/*
 * Extends HorizontalScrollView so that one optional listener hears every scroll position change
 * after the base class has handled it. The listener is stored by setonScrollChangedListener and
 * can be replaced or cleared with null. With no listener set, scrolling works as in the base
 * class.
 */
package com.rensarix.maizuo.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class CanListenerHScrollView extends HorizontalScrollView {
    
    public CanListenerHScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CanListenerHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CanListenerHScrollView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base call runs first, so the listener sees the view already at its new offset.
        super.onScrollChanged(l, t, oldl, oldt);
        if(listener!=null) {
            listener.onScrollChanged2(l, t, oldl, oldt);
        }
    }

    public void setonScrollChangedListener(OnScrollChangedListener listener){
        this.listener=listener;
    }

    /**侦听滑动*/
    public interface OnScrollChangedListener{
        public void onScrollChanged2(int l, int t, int oldl,
                                     int oldt);
    }

    private OnScrollChangedListener listener;
}
