/*
 * Drives the periodic upload of stored events. init sends the start-up post and schedules the
 * first poll. Each poll is posted through a Handler after an interval chosen by network type, and
 * it starts a thread that reads the oldest stored rows, groups them by token and session, and
 * hands them to ReportRequest. When the request ends, the onComplete callback keeps the newest
 * server settings and schedules the next poll, and onReportSent deletes the accepted rows.
 * Repeated empty polls stop the loop until ResumeReport restarts it.
 */
package com.rensarix.datareport.controller;

import android.content.Context;
import android.os.Handler;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.StringUtils;
import com.rensarix.datareport.database.ReportDatabase;
import com.rensarix.datareport.model.EventResp;
import com.rensarix.datareport.model.ParamBase;
import com.rensarix.datareport.model.ReportData;
import com.rensarix.datareport.model.ReportDataCache;
import com.rensarix.datareport.model.ReportDataGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportImpl extends BaseReportImpl {

    public static final String TAG = "ReportImpl";
    /**
     * Last server reply carrying batch sizes and intervals; it stays null until a group is
     * accepted, so the defaults apply until then.
     */
    private EventResp Eventresp;
    /**
     * Number of consecutive polls that found no rows; requesetData resets it when rows are found,
     * and ResumeReport reads it to restart a stopped loop.
     */
    private int emptyCycleCount;
    /**
     * Seconds between polls when the server has given no positive interval.
     */
    private final int Default_Interval = 10;
    /**
     * Rows per batch when the server has given no positive batch size.
     */
    private final int Default_Count = 30;
    private boolean haInit = false;

    public ReportImpl(Context context) {
        this.context = context;
        // Field initializers, including requestHandler, run before this body, so requestHandler
        // already exists when the callbacks call callRequest.
        this.getRequest().setCallback(new ReportRequest.ReportCallback() {

            @Override
            public void onComplete(EventResp resp) {
                Logger.info(TAG, "onComplete  : " + Thread.currentThread().getName());
                // A null reply (a failure, or no accepted group) keeps the previous settings, but
                // the next poll is scheduled either way.
                if (resp != null) {
                    Eventresp = resp;
                }
                callRequest();
            }

            @Override
            public void onReportSent(List<ReportData> reportData) {
                // Called per group once the server has taken it (status "0"). The
                // rows are removed by eventId and occurTime.
                ReportDatabase.getInstance(ReportImpl.this.context).deleteData(reportData);
            }
        });

    }

    /**
     * 恢复上报
     *
     * @param context 上下文
     */
    public void ResumeReport(Context context) {
        if (this.context == null)
            this.context = context;
        synchronized (this) {
            // True only once the loop has stopped: requesetData stops rescheduling when the count
            // reaches 3 and then raises it to 4. At lower values a poll is still pending, and
            // calling callRequest again would start a second loop.
            if (emptyCycleCount > 3) {
                emptyCycleCount = 0;
                callRequest();
            }
        }
    }

    /**
     * 延迟执行上报请求
     */
    public void callRequest() {
        // The delay is worked out again on every call, so a switch between Wi-Fi and cellular
        // takes effect at the next scheduling.
        requestHandler.postDelayed(requestTask, getRequestInterval());
    }

    /**
     * new Handler() binds to the Looper of the thread that constructs ReportImpl, so that thread
     * must have one; requestTask runs on that thread.
     */
    Handler requestHandler = new Handler();
    Runnable requestTask = new Runnable() {
        @Override
        public void run() {
            try {
                // The task only starts a worker thread, which keeps the database query and network
                // post off the Handler's thread.
                Thread requsetThread = new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        requesetData();
                    }
                };
                requsetThread.start();
            } catch (Exception e) {
            }
        }
    };


    /**
     * 本地数据库获取数据封装成ReportDataCache实体
     */
    public List<ReportDataCache> getEventDataCache() {
        // The batch size follows the current network, for example 30 rows when there are no server
        // settings.
        return ReportDatabase.getInstance(context).queryData(getRequestCount());
    }

    public List<ReportDataCache> getEventDataCache(int counrt) {
        return ReportDatabase.getInstance(context).queryData(counrt);
    }

    /**
     * 根据网络状态获取 数量
     */
    public int getRequestCount() {
        // Example: on Wi-Fi with a server reply carrying wifiBatchNum 50, 50 rows are read; with
        // wifiBatchNum 0 or no reply yet, 30 rows are read.
        int count = Default_Count;
        if (isWifiEnabled()) {
            if (Eventresp != null && Eventresp.getWifiBatchNum() > 0) {
                count = Eventresp.getWifiBatchNum();
            }
        } else {
            if (Eventresp != null && Eventresp.getCellBatchNum() > 0) {
                count = Eventresp.getCellBatchNum();
            }
        }
        return count;
    }

    /**
     * 获取上报需要的数据
     */
    public Map<String, ReportDataGroup> getRequestData() {
        Map<String, ReportDataGroup> datas = null;
        ReportDataGroup group;
        try {
            List<ReportDataCache> cachedRows = getEventDataCache();
            // Returns null rather than an empty map when the database has no rows or the query
            // fails, so callers test for both.
            if (cachedRows != null && cachedRows.size() > 0) {
                datas = new HashMap<>();
                for (ReportDataCache item : cachedRows) {
                    if (item != null) {
                        try {
                            // A missing token or session becomes an empty string, so rows without
                            // them still group together and a group never carries null.
                            String tocken = "";
                            String sessonId = "";
                            if (!StringUtils.isEmpty(item.getTocken())) {
                                tocken = item.getTocken();
                            }
                            if (!StringUtils.isEmpty(item.getSessionId())) {
                                sessonId = item.getSessionId();
                            }
                            ParamBase p = new ParamBase();
                            p.setP1(item.getP1());
                            p.setP2(item.getP2());
                            p.setP3(item.getP3());
                            p.setP4(item.getP4());
                            p.setP5(item.getP5());
                            p.setP6(item.getP6());
                            p.setP7(item.getP7());
                            p.setP8(item.getP8());
                            p.setP9(item.getP9());
                            p.setP10(item.getP10());

                            ReportData data = new ReportData(item.getEventId(),
                                                             item.getOccurTime(),
                                                             p);
                            // Example: token "abc" with session "s1" gives the key "abc_s1"; a row
                            // with no token in the same session gives "_s1", which is a separate
                            // group and a separate post.
                            String key = tocken + "_" + sessonId;
                            group = datas.get(key);
                            if (group == null) {
                                Logger.info(TAG, "getRequestData  : group is null   |  " + sessonId);
                                group = new ReportDataGroup();

                                List<ReportData> reportDatas = new ArrayList<>();
                                reportDatas.add(data);

                                group.setTocken(tocken);
                                group.setSessionId(sessonId);
                                group.setReportData(reportDatas);

                                datas.put(key, group);
                            } else {
                                Logger.info(TAG, "getRequestData  : group is not null   |  " + sessonId);
                                group.setTocken(tocken);
                                group.setSessionId(sessonId);
                                if (group.getReportData() == null) {
                                    List<ReportData> reportDatas = new ArrayList<>();
                                    reportDatas.add(data);

                                    group.setReportData(reportDatas);
                                } else {
                                    group.getReportData().add(data);
                                }
                            }
                        } catch (Exception e) {
                            // A bad row is logged and skipped, and the rest of the batch still
                            // goes out; the skipped row stays stored because only rows that were
                            // sent get deleted.
                            Logger.error(TAG, "getRequestData  getMap: " + e.getMessage());
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "getRequestData  : " + e.getMessage());
        }
        return datas;
    }

    /**
     * @return 根据网络状态获取 间隔
     */
    public int getRequestInterval() {
        int Interval = Default_Interval;
        if (isWifiEnabled()) {
            if (Eventresp != null && Eventresp.getWifiInterval() > 0) {
                Interval = Eventresp.getWifiInterval();
            }
        } else {
            if (Eventresp != null && Eventresp.getCellInterval() > 0) {
                Interval = Eventresp.getCellInterval();
            }
        }
        // Converts seconds to the milliseconds postDelayed expects, so the default 10 gives 10000.
        return Interval * 1000;
    }

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public void init(Context context) {
        Logger.info(TAG, "init  : ");
        // Repeated init calls send the start-up report and start the loop only once; later calls
        // also leave context unchanged.
        if (!this.haInit) {
            this.haInit = true;
            this.context = context;
            requestInitData();
            callRequest();
        }
    }

    /**
     * 请求数据
     */
    public void requesetData() {
        Logger.info(TAG, "requesetData  : " + Thread.currentThread().getName());
        Map<String, ReportDataGroup> datas = getRequestData();
        if (datas != null && datas.size() > 0) {
            Logger.info(TAG, "requesetData  : " + datas.size());
            emptyCycleCount = 0;
            // No callRequest here: the next poll is scheduled by onComplete once requestEvents
            // returns.
            this.getRequest().requestEvents(getUrl(), Host_Report_Event, datas);
        } else {
            Logger.info(TAG, "requesetData  : no Data");
            // Polls are rescheduled at counts 0, 1 and 2; at 3 the loop stops and the count
            // becomes 4, which ResumeReport looks for.
            if (emptyCycleCount < 3)
                callRequest();
            emptyCycleCount++;
        }

    }
}
