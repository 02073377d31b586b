package com.rensarix.maizuo.server.api2;

import android.content.Context;

import com.rensarix.maizuo.ob.requestOb.EventData;
import com.rensarix.maizuo.ob.requestOb.UserData;

import java.util.List;

import org.json.JSONObject;

public class TrackingApi extends BaseService {

    private final String tag = "PostTrackImpl";

    // Created eagerly, before any context has been set
    private static TrackingApi ins = new TrackingApi(TrackingApi.appContext);
    private static Context appContext;

    private TrackingApi(Context appContext) {
        super(appContext);
        // The static appContext is assigned here, so each construction replaces the context shared
        // by the class.
        this.appContext = appContext;
    }

    public static TrackingApi getInstance() {
        if (ins == null) {
            ins = new TrackingApi(appContext);
        }

        return ins;
    }

    public void trackUser(UserData userData) {
        // A null userData is dropped without storing anything.
        if (userData != null) {
            getCityCache().saveUserData(userData);
        }
    }

    public void trackEvent(String data) {
        // A null event string is dropped.
        if (data != null) {
            getCityCache().saveEventData(data);
        }
    }

    public List<UserData> getTrackedUsers() {
        return getCityCache().getUserDataList();
    }

    public List<EventData> getTrackedEvents() {
        return getCityCache().getEventDataList();
    }

    /**
     * Stored user records are removed by time value, which is passed through to the cache.
     */
    public void removeUserData(long time) {
        getCityCache().deleteUserData(time);
    }

    public void removeEventData(long time) {
        getCityCache().deleteEventData(time);
    }

    public String uploadTrackData(JSONObject json) {
        String sender = null;
        try {
            // Any exception gives null, the same result as a null reply, so callers cannot tell
            // the two apart.
            sender = getServerDao().postTrackData(json);
        } catch (Exception e) {

        }

        return sender;
    }

}
