/*
 * A list widget from the reporting library, set up to send its events through the app's shared
 * DataReporter.
 */
package com.sollario.mall.base.dataReport.View;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.rensarix.datareport.widget.DataReportRecyclerView;
import com.sollario.mall.base.dataReport.DataReporter;

public class MallDataReportRecyclerView extends DataReportRecyclerView {


    public MallDataReportRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MallDataReportRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context) {
        super.init(context);

        // Every instance of this view gets the same DataReporter singleton, which is created here
        // on first use if nothing else has created it.
        setReport(DataReporter.getInstance());
    }
}
