/*
 * Mutable holder grouping a tocken string, a session id and a list of ReportData, each with a
 * getter and setter. The list is stored and returned as given, not copied, so changes made through
 * either reference are shared.
 */
package com.rensarix.datareport.model;

import java.io.Serializable;
import java.util.List;

/**
 * 按 tocken 与 sessionId 分组的待上报事件
 */
public class ReportDataGroup implements Serializable {
    private String tocken;
    private String sessionId;
    private List<ReportData> reportData;

    public String getTocken() {
        return tocken;
    }

    public void setTocken(String tocken) {
        this.tocken = tocken;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public List<ReportData> getReportData() {
        return reportData;
    }

    public void setReportData(List<ReportData> reportData) {
        this.reportData = reportData;
    }
}
