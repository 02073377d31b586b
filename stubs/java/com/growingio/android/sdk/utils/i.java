// Stand-in for an obfuscated GrowingIO SDK internal (com.growingio.android.sdk.utils.i): runs a task
// on the main thread after a delay, as the first commit's heat-map overlay (circle.a.i) uses it.
package com.growingio.android.sdk.utils;

import android.os.Handler;
import android.os.Looper;

public class i {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void a(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }
}
