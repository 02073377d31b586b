/*
 * Once started, uploads queued tracking data every minute on a single scheduler thread. It reads
 * stored user and event records from TrackingApi and wraps them with account, device and app
 * fields into one JSON body. On a "0" reply it deletes the uploaded records up to the last
 * timestamps it sent. The same body builder also serves push and app-data payloads, and on destroy
 * an app-data body is broadcast before the scheduler stops. One JSONObject held in a field is
 * reused for every body; onTimer and getPushAppData build it while holding the instance lock.
 */
package com.rensarix.maizuo.server;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.rensarix.baselibrary.utils.DeviceInfo;
import com.rensarix.maizuo.ob.requestOb.EventData;
import com.rensarix.maizuo.ob.requestOb.UserData;
import com.rensarix.maizuo.ob.requestOb.appData;
import com.rensarix.maizuo.server.api2.TrackingApi;
import com.rensarix.maizuo.utils.LogUtil;
import com.rensarix.maizuo.utils.PageTracker;
import com.rensarix.maizuo.utils.PrefsHelper;
import com.rensarix.maizuo.utils.StringUtil;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostTrackService extends Service {
    public final String TAG = "PostTrackService";
    /**
     * Process-wide id, created lazily by getUUID and regenerated by changeUUID.
     */
    private static String UniconSessionID;
    /**
     * Cached base block: its values are read from preferences once, on first use, and are not
     * refreshed afterwards.
     */
    private JSONObject jsonBase;
    /**
     * Shared output object. Each getPostJson call overwrites its keys in place and returns this
     * same instance, so a caller that keeps the result sees later changes.
     */
    private JSONObject json;
    /**
     * Timestamps of the last user and event record in the latest batch, or 0 when that list was
     * empty. onTimer uses them as delete cutoffs after a successful upload.
     */
    private long lastOccurTime, lastleaveTime;
    private SharedPreferences preferences_com;
    private ScheduledExecutorService timerService;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.info(TAG, "onCreate");
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Repeated start requests reuse the running scheduler instead of adding another timer.
        if (timerService != null) {
            return super.onStartCommand(intent, flags, startId);
        }
        timerService = Executors.newSingleThreadScheduledExecutor();
        // The first run is immediate, and each later run starts 60 seconds after the previous one
        // finishes. The catch keeps the schedule alive, since an exception escaping a scheduled
        // Runnable cancels all further runs.
        timerService.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                try {
                    onTimer();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0L, 60L, TimeUnit.SECONDS);
        return super.onStartCommand(intent, flags, startId);
    }

    private synchronized void onTimer() {
        JSONObject json = getUserPostJson();

        if (json == null || StringUtil.isEmpty(json.toString())) {
            LogUtil.info(TAG, "getPostJson is null");
            return;
        }

        // Only a reply equal to "0" counts as success. Any other reply, or null, leaves the stored
        // records for the next cycle.
        String resultJson = TrackingApi.getInstance().uploadTrackData(json);

        if (resultJson != null && "0".equalsIgnoreCase(resultJson)) {
            // A zero cutoff means that list was empty in this batch, so no delete is requested for
            // it.
            if (lastleaveTime != 0L) {
                TrackingApi.getInstance().removeUserData(lastleaveTime);
            }
            if (lastOccurTime != 0L) {
                TrackingApi.getInstance().removeEventData(lastOccurTime);
            }
        }
    }

    // 普通数据
    private JSONObject getUserPostJson() {

        List<UserData> userData = TrackingApi.getInstance().getTrackedUsers();
        List<EventData> eventData = TrackingApi.getInstance().getTrackedEvents();

        JSONArray userArray = new JSONArray();
        JSONArray eventArray = new JSONArray();
        try {
            if (userData != null && userData.size() > 0) {
                for (int i = 0; i < userData.size(); i++) {
                    UserData user = userData.get(i);
                    userArray.put(user.toJson());
                }
                // The cutoff is the leave time of the last element in the list as TrackingApi
                // returned it.
                lastleaveTime = userData.get(userData.size() - 1).getLeaveTime();
            } else {
                lastleaveTime = 0;
            }

            if (eventData != null && eventData.size() > 0) {
                for (int i = 0; i < eventData.size(); i++) {
                    EventData event = eventData.get(i);
                    eventArray.put(event.toJson());
                }
                lastOccurTime = eventData.get(eventData.size() - 1).getOccurTime();
            } else {
                lastOccurTime = 0;
            }
        } catch (Exception e) {
            LogUtil.info(TAG, "getUserPostJson:" + e.getMessage());
            return null;
        }

        // An empty appData selects the plain userData/eventData layout. The built object is read
        // back through getJSONObject below rather than from this return value.
        getPostJson(userArray, eventArray, "");

        return (userArray.length() > 0 || eventArray.length() > 0) ? getJSONObject() : null;
    }

    //推送数据
    public JSONObject getPushPostJson(SharedPreferences preferences, JSONArray pushArray) {
        if (preferences != null) {
            preferences_com = preferences;
        }
        return getPostJson(pushArray, null, "pushData");
    }


    /**
     * Returns null when both arrays are empty or a JSONException occurs. Otherwise it writes
     * account, device and base fields into the shared object and picks the data layout from
     * appData: empty gives userData/eventData, while "appData" or "pushData" puts userArray under
     * that key. In org.json, putting null removes a key, which clears arrays left from an earlier
     * call. An unmatched appData value leaves the data keys as they were.
     */
    public JSONObject getPostJson(JSONArray userArray, JSONArray eventArray, String appData) {
        try {
            if ((userArray != null && userArray.length() > 0) || (eventArray != null && eventArray.length() > 0)) {

                getJSONObject().put("userID", PrefsHelper.getString(getSharedPreferences(), "userId", ""));
                getJSONObject().put("sessionKey", PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", ""));
                getJSONObject().put("mobileUniqSession", DeviceInfo.getInstance().sessionId);
                getJSONObject().put("type", "3");
                getJSONObject().put("3rdUserID", PrefsHelper.getString(getSharedPreferences(), "thirdUserID", ""));
                getJSONObject().put("3rdChanneID", PrefsHelper.getString(getSharedPreferences(), "thirdChanneID", ""));

                //是否允许推送
                boolean is_pushAllow = PrefsHelper.getBoolean(preferences_com, "push_enabled", true);
                getJSONObject().put("pushEnable", is_pushAllow ? "1" : "0");

                getJSONObject().put("msgChannelUserId", PrefsHelper.getString(getSharedPreferences(), "msgChannelUserId", ""));
                getJSONObject().put("XGTocken", PrefsHelper.getString(getSharedPreferences(), "XGTocken", ""));
                getJSONObject().put("uniqKey", DeviceInfo.getInstance().sessionId);
                getJSONObject().put("timeNow", System.currentTimeMillis());
                getJSONObject().put("baseData", getBaseJSONObject());

                if (StringUtil.isEmpty(appData)) {
                    if (userArray != null && userArray.length() > 0) {
                        getJSONObject().put("userData", userArray);
                    } else {
                        getJSONObject().put("userData", null);
                    }

                    if (eventArray != null && eventArray.length() > 0) {
                        getJSONObject().put("eventData", eventArray);
                    } else {
                        getJSONObject().put("eventData", null);
                    }
                } else if ("appData".equals(appData)) {
                    getJSONObject().put("appData", userArray);
                    getJSONObject().put("eventData", null);
                    getJSONObject().put("userData", null);
                } else if ("pushData".equals(appData)) {
                    getJSONObject().put("pushData", userArray);
                    getJSONObject().put("eventData", null);
                    getJSONObject().put("userData", null);
                }


            } else {
                return null;
            }
        } catch (JSONException e) {
            LogUtil.info(TAG, "getPostJson:" + e.getMessage());
            return null;
        }

        return json;
    }

    /**
     * Exceptions while filling the object are swallowed, and the object is still cached and
     * returned.
     */
    private JSONObject getBaseJSONObject() {
        try {
            if (jsonBase == null) {
                jsonBase = new JSONObject();
                jsonBase.put("channelID", DeviceInfo.getInstance().channelId);
                jsonBase.put("cityID", PrefsHelper.getString(getSharedPreferences(), "cityId", ""));
                jsonBase.put("appType", "1");
                jsonBase.put("appVersion", PrefsHelper.getString(getSharedPreferences(), "appVersion_ID", ""));
                jsonBase.put("appVersionName", PrefsHelper.getString(getSharedPreferences(), "appVersion_Name", ""));
            }
        } catch (Exception e) {
        }

        return jsonBase;
    }


    public String getPushAppData(SharedPreferences preferences_com) {
        String pushAppDataJsonStr=null;
        try {
            if (preferences_com != null) {
                this.preferences_com = preferences_com;
            }
            // Start and show times default to 0 when absent. The page id is whatever PageTracker
            // holds at the moment of the call.
            long startTime = PrefsHelper.getLong(getSharedPreferences(), "APPData_startTime", 0);
            long showTime = PrefsHelper.getLong(getSharedPreferences(), "APPData_showTime", 0);
            long currentTime = System.currentTimeMillis();
            String pageID = PageTracker.currentPageName;
            appData pushappData = new appData(startTime, showTime, currentTime, pageID);

            JSONArray APPDataJson = new JSONArray();
            APPDataJson.put(pushappData.toJson());
            // Locked because getPostJson writes the shared json field that onTimer also uses.
            synchronized (this) {
                pushAppDataJsonStr=getPostJson(APPDataJson, null, "appData").toString();
            }
        } catch (Exception e) {

        }
        // Stays null if any step threw, since the catch leaves the initial value.
        return pushAppDataJsonStr;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            Intent intent = new Intent();
            intent.setAction("con.hyx.maizuo.appout");
            // The AppData extra is added only when an app-data body was built; the broadcast is
            // sent either way.
            String appData=getPushAppData(getSharedPreferences());
            if (!StringUtil.isEmpty(appData)) {
                intent.putExtra("AppData",appData);
            }
            sendBroadcast(intent);
            LogUtil.info(TAG, "onDestroy");
            // shutdownNow cancels future runs and interrupts a run in progress.
            if (timerService != null)
                timerService.shutdownNow();
        } catch (Exception e) {
        }

    }

    public SharedPreferences getSharedPreferences() {
        try {
            if (preferences_com == null) {
                preferences_com = getSharedPreferences("Common", MODE_PRIVATE);
            }
        } catch (Exception e) {
        }
        return preferences_com;
    }

    /**
     * Created on the first call; later calls return the same value until changeUUID runs.
     */
    public static String getUUID() {
        if (StringUtil.isEmpty(UniconSessionID)) {
            UniconSessionID = UUID.randomUUID().toString();
        }
        return UniconSessionID;
    }

    /**
     * Only replaces an id that already exists. If none was created yet, it stays unset until
     * getUUID makes one.
     */
    public static void changeUUID() {
        if (!StringUtil.isEmpty(UniconSessionID))
            UniconSessionID = UUID.randomUUID().toString();
    }


    /**
     * Created on first use and then reused by every getPostJson call.
     */
    private JSONObject getJSONObject() {
        try {
            if (json == null) {
                json = new JSONObject();
            }
        } catch (Exception e) {
        }

        return json;
    }


}
