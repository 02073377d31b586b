/*
 * Builds the JSON bodies for the start-up and event reports and posts them through OkHttpManager.
 * One RequestHead holding the device IMEI is built once and reused, with its token, session id and
 * send time overwritten before each post. requestEvents posts one body per token and session
 * group, tells the callback which groups the server accepted, and ends by passing the last
 * accepted reply to onComplete.
 */
package com.rensarix.datareport.controller;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.http.HttpAnalysis;
import com.rensarix.baselibrary.http.ResponseEntity;
import com.rensarix.baselibrary.http.okHttp.OkHttpManager;
import com.rensarix.baselibrary.utils.ClientInfoUtils;
import com.rensarix.baselibrary.utils.GsonUtils;
import com.rensarix.baselibrary.utils.StringUtils;
import com.rensarix.datareport.model.EquipmentInfo;
import com.rensarix.datareport.model.EquipmentParam;
import com.rensarix.datareport.model.EventReport;
import com.rensarix.datareport.model.EventResp;
import com.rensarix.datareport.model.InitReportData;
import com.rensarix.datareport.model.ReportData;
import com.rensarix.datareport.model.ReportDataGroup;
import com.rensarix.datareport.model.RequestHead;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ReportRequest implements Serializable {
    private Context context;
    private RequestHead head = null;
    private HttpAnalysis analysis = null;
    private List<ReportData> reportDataList = null;
    private ReportDataGroup group = null;
    /**
     * Data from the last accepted reply; it is never cleared, so a cycle in which no group is
     * accepted passes the previous cycle's value to onComplete.
     */
    private EventResp eventResp = null;
    private ReportCallback callback;

    private RequestHead getHead() {
        // Built only once, and reading the IMEI needs the context, so setContext must run before
        // the first use.
        if (head == null) {
            head = new RequestHead();
            EquipmentInfo info = new EquipmentInfo();
            info.setImei(ClientInfoUtils.getInstance().getImei(context));
            head.setEquipmentInfo(info);
        }
        return head;
    }

    public void setContext(Context context) {
        this.context = context;
        // Builds the head at once, reading the IMEI with this context.
        getHead();
    }

    public void setCallback(ReportCallback callback) {
        this.callback = callback;
    }

    private void notifyResponse(EventResp resp) {
        // Callback errors are logged here so they cannot abort the request that triggered them.
        try {
            if (callback != null) {
                callback.onComplete(resp);
            }
        } catch (Exception e) {
            Logger.error("ReportRequest", "callBack  : " + e.getMessage());
        }
    }

    private void notifyReportSent(List<ReportData> datas) {
        try {
            if (callback != null) {
                callback.onReportSent(datas);
            }
        } catch (Exception e) {
            Logger.error("ReportRequest", "callRequestSuccess  : " + e.getMessage());
        }
    }

    private HttpAnalysis getAnalysis() {
        if (analysis == null) {
            analysis = new HttpAnalysis();
        }
        return analysis;
    }

    private long currentTime() {
        return System.currentTimeMillis();
    }

    public void requestStartUp(String url, String method, EquipmentParam param) {
        Logger.info("ReportRequest", "requestEvent  : " + Thread.currentThread().getName());
        // With a missing url or method, or a null param, nothing is sent and no callback fires;
        // the start-up reply is not read in any case.
        if (!StringUtils.isEmpty(url) && !StringUtils.isEmpty(method) && param != null) {
            try {
                // The shared head may still hold a token from an event post, so the token is
                // cleared for the start-up report.
                getHead().setToken(null);
                getHead().setSendTime(currentTime());
                getHead().setSessionId(DataReport.getSessionId());
                InitReportData data = new InitReportData();
                data.setHead(getHead());
                data.setEquipmentParam(param);
                String json = GsonUtils.toJson(data);
                OkHttpManager.getInstance().post(url, json, method);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error("ReportRequest", "requestStartUpData  : " + e.getMessage());
            }
        }
    }

    /**
     * 上报数据
     *
     * @param url         上报地址
     * @param method      接口名
     * @param reportDatas 按 tocken 和 sessionId 分组的数据
     */
    public void requestEvents(String url, String method, Map<String, ReportDataGroup> reportDatas) {
        Logger.info("ReportRequest", "requestEvent  : " + Thread.currentThread().getName());
        if (!StringUtils.isEmpty(url) && !StringUtils.isEmpty(method)) {
            if (reportDatas != null && reportDatas.size() > 0) {
                try {

                    // Groups are posted one after another on the calling thread, and each sets its
                    // own token and session in the shared head.
                    for (String key : reportDatas.keySet()) {

                        group = reportDatas.get(key);

                        if (group != null) {
                            reportDataList = group.getReportData();
                            if (reportDataList != null && reportDataList.size() > 0) {
                                // 设置tocken
                                getHead().setToken(group.getTocken());
                                getHead().setSessionId(group.getSessionId());
                                getHead().setSendTime(currentTime());
                                EventReport report = new EventReport();
                                report.setHead(getHead());
                                report.setServiceDatas(reportDataList);

                                String json = GsonUtils.toJson(report);

                                // Blocking call; its reply is parsed into a ResponseEntity whose
                                // data is an EventResp.
                                String response = OkHttpManager.getInstance().post(url, json, method);

                                ResponseEntity resp = getAnalysis().getResponseOb(response, EventResp.class);

                                if (resp != null) {
                                    if ("0".equals(resp.getStatus()) == true) {
                                        eventResp = (EventResp) resp.getData();
                                        // Marked sent only when the server took the group; other
                                        // replies keep the rows stored for the next cycle. If the
                                        // post throws, this group and all later ones are skipped.
                                        notifyReportSent(reportDataList);
                                    }
                                }
                            }
                        }
                    }
                    // Every branch of this method ends in one onComplete call, which ReportImpl
                    // uses to schedule its next poll.
                    notifyResponse(eventResp);

                } catch (Exception e) {
                    notifyResponse(null);
                    Logger.error("ReportRequest", "requestEvent  : " + e.getMessage());
                }
            } else {
                notifyResponse(null);
            }
        } else {
            notifyResponse(null);
        }
    }

    /**
     * onComplete fires once per requestEvents call; onReportSent fires once for each group the
     * server accepted, always before onComplete.
     */
    interface ReportCallback {
        void onComplete(EventResp resp);

        void onReportSent(List<ReportData> sentData);
    }

}
