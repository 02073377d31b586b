/*
 * The scroll-view counterpart of MallDataReportRecyclerView: a reporting-library scroll view whose
 * init hands it the shared DataReporter.
 */
package com.sollario.mall.base.dataReport.View;

import android.content.Context;
import android.util.AttributeSet;

import com.rensarix.datareport.widget.DataReportScrollView;
import com.sollario.mall.base.dataReport.DataReporter;

public class MallDataReportScrollView extends DataReportScrollView {
    public MallDataReportScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MallDataReportScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        super.init(context);

        // Runs after the base init; the reporter passed is the lazily created singleton that all
        // these views share.
        setReport(DataReporter.getInstance());
    }
}
