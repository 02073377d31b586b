/*
 * Stores user and click tracking records in the city cache, reads them back and deletes them by
 * time. It also posts a JSON batch of tracking data to the server. One shared instance is created
 * lazily by getInstance.
 */
package com.rensarix.maizuo.server.api2;

import android.content.Context;

import com.rensarix.maizuo.ob.requestOb.EventData;
import com.rensarix.maizuo.ob.requestOb.UserData;
import com.rensarix.maizuo.utils.AppContextHolder;

import java.util.List;

import org.json.JSONObject;

public class TrackingApi extends BaseService {

    private final String tag = "PostTrackImpl";

    private static TrackingApi ins;
    private static Context appContext;

    private TrackingApi(Context appContext) {
        super(appContext);
        this.appContext = appContext;
    }

    public static TrackingApi getInstance() {
        if (ins == null) {
            // The context comes from the static appContext when that is set, and from
            // AppContextHolder.context otherwise. The constructor then stores it in that static
            // field.
            ins = new TrackingApi(appContext != null ? appContext : AppContextHolder.context);
        }

        return ins;
    }

    public void trackUser(UserData userData) {
        if (userData != null) {
            getCityCache().insertUserTrack(userData);
        }
    }

    public void trackEvent(String data) {
        if (data != null) {
            getCityCache().insertClickTrack(data);
        }
    }

    public List<UserData> getTrackedUsers() {
        return getCityCache().getUserTracks();
    }

    public List<EventData> getTrackedEvents() {
        return getCityCache().getClickTracks();
    }

    public void removeUserData(long time) {
        getCityCache().deleteUserTracksBefore(time);
    }

    public void removeEventData(long time) {
        getCityCache().deleteClickTracksBefore(time);
    }

    public String uploadTrackData(JSONObject json) {
        String sender = null;
        try {
            // Any exception from the post is swallowed, so a null result can mean either a failure
            // or a null reply.
            sender = getServerDao().postUserTrack(json);
        } catch (Exception e) {

        }

        return sender;
    }

}
