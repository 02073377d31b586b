// Stand-in for the GrowingIO analytics SDK entry point (com.growingio.android.sdk.collection.GrowingIO):
// no data leaves the device; the configuration, user id, custom variables and tracked banners are
// kept in memory and logged.
package com.growingio.android.sdk.collection;

import android.app.Application;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GrowingIO {

    private static final String TAG = "GrowingIO-stub";

    private static GrowingIO instance;

    private final Configuration configuration;
    private String userId;
    private final Map<String, Object> customVariables = new HashMap<String, Object>();
    private final List<String> events = new ArrayList<String>();

    private GrowingIO(Configuration configuration) {
        this.configuration = configuration;
    }

    public static synchronized GrowingIO startWithConfiguration(Application application, Configuration configuration) {
        instance = new GrowingIO(configuration);
        c.l().a(application);
        Log.i(TAG, "start project=" + configuration.projectId + " channel=" + configuration.channel);
        return instance;
    }

    /** Like the SDK, this needs startWithConfiguration first; before that a caller gets an inert instance. */
    public static synchronized GrowingIO getInstance() {
        if (instance == null) {
            instance = new GrowingIO(new Configuration().disableDataCollect());
        }
        return instance;
    }

    public GrowingIO setUserId(String userId) {
        this.userId = userId;
        record("userId=" + userId);
        return this;
    }

    public GrowingIO clearUserId() {
        this.userId = null;
        record("clearUserId");
        return this;
    }

    public GrowingIO setCS1(String key, String value) {
        customVariables.put(key, value);
        record("cs1 " + key + "=" + value);
        return this;
    }

    public void trackBanner(View banner, List<String> bannerDescriptions) {
        record("trackBanner " + bannerDescriptions);
    }

    public String getUserId() {
        return userId;
    }

    public List<String> getEvents() {
        return events;
    }

    private void record(String event) {
        events.add(event);
        Log.d(TAG, event);
    }
}
