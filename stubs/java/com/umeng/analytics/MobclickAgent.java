// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): nothing is sent; page
// resumes/pauses, events and sign-ins are logged, nothing is kept.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent-stub";

    public enum EScenarioType {
        E_UM_NORMAL, E_UM_GAME
    }

    public static class UMAnalyticsConfig {
        final String channelId;

        public UMAnalyticsConfig(Context context, String appKey, String channelId, EScenarioType scenarioType) {
            this.channelId = channelId;
        }
    }

    private static void record(String event) {
        Log.d(TAG, event);
    }

    public static void startWithConfigure(UMAnalyticsConfig configure) {
        record("start channel=" + configure.channelId);
    }

    /**
     * Empty in this stub, unlike the Umeng SDK, where this switches its automatic activity page
     * tracking on or off.
     */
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
