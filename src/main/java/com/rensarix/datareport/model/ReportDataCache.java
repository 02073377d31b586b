/*
 * Flattens one cached event into a ParamBase subclass that adds an event id, an occurrence time, a
 * user token and a session id. Its toString turns it into a single comma-separated record.
 */
package com.rensarix.datareport.model;

import java.io.Serializable;

public class ReportDataCache extends ParamBase implements Serializable {
    private int eventId;//eventId
    private long occurTime;//触发时间
    private String tocken;// 用户tocken
    private String sessionId;// 会话session

    public int getEventId() {
        return eventId;
    }

    public long getOccurTime() {
        return occurTime;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getTocken() {
        return tocken;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public void setOccurTime(long occurTime) {
        this.occurTime = occurTime;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTocken(String tocken) {
        this.tocken = tocken;
    }

    /**
     * Joins the four own fields and then the inherited getP1 to getP10 values with commas in this
     * fixed order, so any reader of the string depends on position; a null token or session id
     * prints as the text null.
     */
    public String toString() {
        return eventId + "," + occurTime + "," + tocken + "," + sessionId + "," + getP1() + "," +
                getP2() + "," + getP3() + "," + getP4() + "," + getP5() + "," + getP6() + "," +
                getP7() + "," + getP8() + "," + getP9() + "," + getP10();
    }
}
