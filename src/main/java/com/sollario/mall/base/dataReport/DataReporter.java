/*
 * Routes the app's analytics events into the BaseDataReport library. A single lazily created
 * instance is set up once with a ReportController, which supplies the upload address. Each of the
 * three report overrides first hands the event to the library's own handling. It then passes the
 * event again, with the current session token, to the reportEvent overload that takes a token.
 * report() turns a finished PageEvent into a duration report.
 */
package com.sollario.mall.base.dataReport;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.rensarix.datareport.BaseDataReport;
import com.sollario.mall.base.utils.helpers.UserSession;

/**
 * 数据上报，接口封装
 */
public class DataReporter extends BaseDataReport {
    private static DataReporter instance;

    /**
     * Created on the first call and reused afterwards; the report views in this package hand this
     * same instance to their widgets.
     */
    public static DataReporter getInstance() {
        if (instance == null) {
            instance = new DataReporter();
        }
        return instance;
    }

    public void init(Context context) {
        try {
            // Any exception from library setup is logged and not rethrown, so startup carries on
            // even when reporting could not be set up.
            init(context, new ReportController(context));
        } catch (Exception e) {
            Logger.error("DataReport", "init  : " + e.getMessage());
        }
    }

    /**
     * 上报页面事件
     *
     * @param context
     * @param pEvent  事件对象
     */
    public void report(Context context, PageEvent pEvent) {
        // Only complete page events are sent: a nonzero id and both times positive. They go out
        // through reportDuration, with the times put in front of the args.
        if (pEvent != null && pEvent.getEventId() != 0
                && pEvent.getEnterTime() > 0
                && pEvent.getLeaveTime() > 0) {
            reportDuration(context, pEvent.getEventId(), pEvent.getEventArgs());
        }
    }

    @Override
    public void reportEvent(Context mContext, int eventId, String... args) {
        // All three overrides follow the same order: super first, then the token-carrying call.
        // The token is read again on every event, so a login or logout shows up in the next one.
        super.reportEvent(mContext, eventId, args);

        reportEvent(mContext, eventId, UserSession.getInstance().getToken(mContext), args);
    }

    @Override
    public void reportDuration(Context mContext, int eventId, String... args) {
        super.reportDuration(mContext, eventId, args);

        reportEvent(mContext, eventId, UserSession.getInstance().getToken(mContext), args);
    }

    @Override
    public void reportFailure(Context mContext, int eventId, String... fail) {
        super.reportFailure(mContext, eventId, fail);

        reportEvent(mContext, eventId, UserSession.getInstance().getToken(mContext), fail);
    }
}
