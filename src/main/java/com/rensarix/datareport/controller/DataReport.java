/*
 * Records a tracking event: each call turns an event id, a token and up to ten string arguments
 * into one ReportDataCache row, stamps it with the current time and the process-wide session id,
 * and stores it in ReportDatabase for later upload. Before storing, it nudges the attached
 * ReportImpl so an idle upload loop can restart. Failures are logged and the event is dropped.
 */
package com.rensarix.datareport.controller;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.StringUtils;
import com.rensarix.datareport.database.ReportDatabase;
import com.rensarix.datareport.model.ReportDataCache;

import java.util.Arrays;
import java.util.UUID;

public class DataReport {

    protected ReportImpl reportImpl;
    protected Context context;
    /**
     * Static, so every DataReport in the process shares one id until the process ends.
     */
    protected static String sessionId = null;

    /**
     * 获取sessionId
     */
    public static String getSessionId() {
        // Generated on first use; later calls return the same UUID string.
        if (StringUtils.isEmpty(sessionId))
            sessionId = UUID.randomUUID().toString();
        return sessionId;
    }

    /**
     * 点击数据埋点
     *
     * @param context 上下文
     * @param eventId 埋点id
     * @param tocken  token
     * @param pArgs   动态参数 最多10个参数
     */
    public void reportEvent(Context context, int eventId, String tocken, String... pArgs) {
        // Only the first context is kept on this object, while the database call below uses the
        // context passed to this call.
        if (this.context == null)
            this.context = context;
        if (reportImpl != null) {
            // Restarts ReportImpl's polling if it stopped after repeated empty cycles; otherwise
            // this call has no effect.
            reportImpl.ResumeReport(context);
        }
        try {
            String args = "null";
            if (pArgs != null && pArgs.length > 0) {
                args = Arrays.toString(pArgs);
            }
            Logger.info("DataReportImpl", "DataReportImpl reportEvent : EventId : " + eventId + "，args : " + args);
            // Only whether a token is present is logged, never its value.
            Logger.info("DataReportImpl", "DataReportImpl tocken  : " + (StringUtils.isEmpty(tocken) ? "null" : "***"));
            ReportDataCache row = new ReportDataCache();
            row.setEventId(eventId);
            row.setOccurTime(System.currentTimeMillis());
            row.setTocken(tocken);
            row.setSessionId(getSessionId());

            // Arguments fill p1 to p10 in order; with twelve arguments, the 11th and 12th match no
            // case and are not stored.
            if (pArgs != null && pArgs.length > 0) {
                int index = 0;
                for (String p : pArgs) {
                    switch (index) {
                        case 0:
                            row.setP1(p);
                            break;
                        case 1:
                            row.setP2(p);
                            break;
                        case 2:
                            row.setP3(p);
                            break;
                        case 3:
                            row.setP4(p);
                            break;
                        case 4:
                            row.setP5(p);
                            break;
                        case 5:
                            row.setP6(p);
                            break;
                        case 6:
                            row.setP7(p);
                            break;
                        case 7:
                            row.setP8(p);
                            break;
                        case 8:
                            row.setP9(p);
                            break;
                        case 9:
                            row.setP10(p);
                            break;
                    }
                    index++;
                }
            }
            ReportDatabase.getInstance(context).saveData(row);
        } catch (Exception e) {
            Logger.error("DataReportImpl", "reportEvent  : " + e.getMessage());
        }

    }

}
