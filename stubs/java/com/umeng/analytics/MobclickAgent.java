// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): nothing is sent; page
// resumes/pauses, events and sign-ins are recorded in memory and logged.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent-stub";

    private static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    private static UMAnalyticsConfig config;

    public enum EScenarioType {
        E_UM_NORMAL, E_UM_GAME
    }

    public static class UMAnalyticsConfig {
        final String appKey;
        final String channelId;
        final EScenarioType scenarioType;

        public UMAnalyticsConfig(Context context, String appKey, String channelId, EScenarioType scenarioType) {
            this.appKey = appKey;
            this.channelId = channelId;
            this.scenarioType = scenarioType;
        }
    }

    /** The events recorded so far, oldest first. */
    public static List<String> getEvents() {
        return EVENTS;
    }

    private static void record(String event) {
        EVENTS.add(event);
        Log.d(TAG, event);
    }

    public static void startWithConfigure(UMAnalyticsConfig configure) {
        config = configure;
        record("start channel=" + configure.channelId);
    }

    public static void openActivityDurationTrack(boolean open) {
    }

    public static void onResume(Context context) {
        record("resume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        record("pause " + context.getClass().getName());
    }

    public static void onEvent(Context context, String eventId) {
        record("event " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> values) {
        record("event " + eventId + " " + values);
    }

    public static void onProfileSignIn(String userId) {
        record("signIn " + userId);
    }
}
