/*
 * Records a session's start, show and end times and the last page as fields. toJson copies all
 * four into the object itself, which extends JSONObject, so it doubles as the payload.
 */
package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class appData extends JSONObject implements Serializable {

    public static final String TAG = "appData";
    private long startTime;
    private long showTime;
    private long endTime;
    private String endPage;

    public String getEndPage() {
        return endPage;
    }

    public void setEndPage(String endPage) {
        this.endPage = endPage;
    }

    /**
     * Leaves the three times at 0 and the end page null until setters run.
     */
    public appData() {
    }

    public appData(long startTime, long showTime, long endTime, String endPage) {
        this.startTime = startTime;
        this.showTime = showTime;
        this.endTime = endTime;
        this.endPage = endPage;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getShowTime() {
        return showTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }


    /**
     * Writes four keys into this object and returns it; calling it again overwrites them. In
     * org.json, putting a null end page removes that key rather than storing null, and a
     * JSONException is only printed, leaving the keys already written.
     */
    public JSONObject toJson() {
        try {
            put("startTime", getStartTime());
            put("showTime", getShowTime());
            put("endTime", getEndTime());
            put("endPage", getEndPage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }


}
