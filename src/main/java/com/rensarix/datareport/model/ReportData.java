/*
 * Holds one event for reporting: an integer event id, the time it occurred as a long, and a
 * ParamBase of custom parameters. Values are set through the constructor or the setters and read
 * back through the getters, with no checks, and the class is Serializable so it can go through
 * standard Java serialization.
 */
package com.rensarix.datareport.model;

import java.io.Serializable;

/**事件实体模型
 */
public class ReportData implements Serializable {

    private int eventId;//eventId
    private long occurTime;//触发时间
    private ParamBase serviceParam;//自定义参数

    public ReportData(int eventId, long occurTime, ParamBase serviceParam) {
        this.eventId = eventId;
        this.occurTime = occurTime;
        this.serviceParam = serviceParam;
    }

    public int getEventId() {
        return eventId;
    }

    public long getOccurTime() {
        return occurTime;
    }

    public ParamBase getServiceParam() {
        return serviceParam;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public void setOccurTime(long occurTime) {
        this.occurTime = occurTime;
    }

    public void setServiceParam(ParamBase serviceParam) {
        this.serviceParam = serviceParam;
    }

}
