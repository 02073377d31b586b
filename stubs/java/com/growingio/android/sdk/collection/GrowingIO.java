// Stand-in for the GrowingIO analytics SDK entry point (com.growingio.android.sdk.collection.GrowingIO):
// no data leaves the device; the configuration, user id, custom variables and tracked banners are
// logged, nothing is kept.
package com.growingio.android.sdk.collection;

import android.app.Application;
import android.util.Log;
import android.view.View;

import java.util.List;

public class GrowingIO {

    private static final String TAG = "GrowingIO-stub";

    private static GrowingIO instance;

    public static synchronized GrowingIO startWithConfiguration(Application application, Configuration configuration) {
        instance = new GrowingIO();
        c.l().a(application);
        Log.i(TAG, "start project=" + configuration.projectId + " channel=" + configuration.channel);
        return instance;
    }

    /** Like the SDK, this needs startWithConfiguration first; before that a caller gets an instance that logs alike. */
    public static synchronized GrowingIO getInstance() {
        if (instance == null) {
            instance = new GrowingIO();
        }
        return instance;
    }

    public GrowingIO setUserId(String userId) {
        record("userId=" + userId);
        return this;
    }

    public GrowingIO clearUserId() {
        record("clearUserId");
        return this;
    }

    public GrowingIO setCS1(String key, String value) {
        record("cs1 " + key + "=" + value);
        return this;
    }

    public void trackBanner(View banner, List<String> bannerDescriptions) {
        record("trackBanner " + bannerDescriptions);
    }

    private void record(String event) {
        Log.d(TAG, event);
    }
}
