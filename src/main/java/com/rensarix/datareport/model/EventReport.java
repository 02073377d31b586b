/*
 * Pairs one RequestHead with a list of ReportData through two setters. The class has no getters,
 * and the list is stored as given.
 */
package com.rensarix.datareport.model;

import java.io.Serializable;
import java.util.List;

/**
 * 事件上报的请求体 {head, serviceDatas}
 */
public class EventReport implements Serializable {
    private RequestHead head;
    private List<ReportData> serviceDatas;

    public void setHead(RequestHead head) {
        this.head = head;
    }

    public void setServiceDatas(List<ReportData> serviceDatas) {
        this.serviceDatas = serviceDatas;
    }
}
