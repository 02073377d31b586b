/*
 * Serializable ad-info request combining user id, session key, a timeNow string and uniqKey with a
 * nested ReqAdInfoBaseData that carries channel, city and app details.
 */
package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

public class ReqAdInfo implements Serializable {

    private String userId;
    private String sessionKey;
    private String timeNow;
    /**
     * Held by reference, so one base-data object can be shared by several requests, and a later
     * change to it shows in each of them.
     */
    private ReqAdInfoBaseData baseData;
    private String uniqKey;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getTimeNow() {
        return timeNow;
    }

    public void setTimeNow(String timeNow) {
        this.timeNow = timeNow;
    }

    public ReqAdInfoBaseData getBaseData() {
        return baseData;
    }

    public void setBaseData(ReqAdInfoBaseData baseData) {
        this.baseData = baseData;
    }

    public String getUniqKey() {
        return uniqKey;
    }

    public void setUniqKey(String uniqKey) {
        this.uniqKey = uniqKey;
    }
}
