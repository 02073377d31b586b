/*
 * A ListView measured with an AT_MOST height so large that it takes the full height of all its
 * rows instead of scrolling inside a bounded box.
 */
package com.rensarix.maizuo.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class FillListView extends ListView {
    public FillListView(Context context) {
        super(context);
        init(context);
    }

    public FillListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FillListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        if (this.isInEditMode()) {
            return;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, because its top two
        // bits store the mode. The parent's height spec is ignored.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
