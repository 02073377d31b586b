/*
 * Turns a page visit into JSON by storing its fields into itself, since the class is a JSONObject.
 * toJson returns this same instance, not a new object.
 */
package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面访问记录：进入的页面、来源页面、进入与离开时间和会话。Like EventData, the JSON map holds
 * nothing until toJson copies the fields in.
 */
public class UserData extends JSONObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private String pageId;
    private String frontPage;
    /**
     * A primitive long, so an unset time is 0 and is written as 0 rather than left out.
     */
    private long enterTime;
    private long leaveTime;
    private String sessionId;

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getFrontPage() {
        return frontPage;
    }

    public void setFrontPage(String frontPage) {
        this.frontPage = frontPage;
    }

    public long getEnterTime() {
        return enterTime;
    }

    public void setEnterTime(long enterTime) {
        this.enterTime = enterTime;
    }

    public long getLeaveTime() {
        return leaveTime;
    }

    public void setLeaveTime(long leaveTime) {
        this.leaveTime = leaveTime;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Setter calls made after this do not change the map until toJson runs again, which overwrites
     * the same keys.
     */
    public JSONObject toJson() {
        try {
            // In org.json, put with a null value removes the key, so a null pageId, frontPage or
            // sessionId leaves that key absent rather than set to null.
            put("pageId", getPageId());
            put("frontPage", getFrontPage());
            put("enterTime", getEnterTime());
            put("leaveTime", getLeaveTime());
            put("sessionId", getSessionId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }
}
