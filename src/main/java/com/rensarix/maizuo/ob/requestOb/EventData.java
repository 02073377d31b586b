/*
 * Carries an event id and its occurrence time as fields; toJson copies them into the object itself
 * as JSON keys, so the object is its own payload.
 */
package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class EventData extends JSONObject implements Serializable {

    private static final long serialVersionUID = 1423332528956489940L;

    public static final String TAG = "userData";
    private String eventId;
    private long occurTime;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public long getOccurTime() {
        return occurTime;
    }

    public void setOccurTime(long occurTime) {
        this.occurTime = occurTime;
    }

    /**
     * Writes into this object's own map and returns it; repeated calls overwrite both keys, and a
     * JSONException is only printed.
     */
    public JSONObject toJson() {
        try {
            put("eventId", getEventId());
            put("occurTime", getOccurTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }


}
