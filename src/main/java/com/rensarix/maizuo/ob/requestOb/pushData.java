/*
 * Records a push message id with its arrival and click times; toJson copies these fields into the
 * object itself, which extends JSONObject, and returns it.
 */
package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class pushData extends JSONObject implements Serializable {

    public static final String TAG = "pushData";
    private String msgID;
    private long arrivetime;
    private long clicktime;


    /**
     * Leaves the id null and both times at 0 until setters run.
     */
    public pushData() {
    }

    public pushData(String msgID, long arrivetime, long clicktime) {
        this.msgID = msgID;
        this.arrivetime = arrivetime;
        this.clicktime = clicktime;
    }

    public String getMsgID() {
        return msgID;
    }

    public void setMsgID(String msgID) {
        this.msgID = msgID;
    }

    public long getArrivetime() {
        return arrivetime;
    }

    public void setArrivetime(long arrivetime) {
        this.arrivetime = arrivetime;
    }

    public long getClicktime() {
        return clicktime;
    }

    public void setClicktime(long clicktime) {
        this.clicktime = clicktime;
    }


    /**
     * Each call rewrites the same three keys on this object, not a copy; a JSONException is
     * printed and the keys already written stay.
     */
    public JSONObject toJson() {
        try {
            put("msgID", getMsgID());
            put("arrivetime", getArrivetime());
            put("clicktime", getClicktime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }


}
