// Stand-in for the Bugly SDK's entry (com.tencent.bugly.Bugly). Nothing is sent to the vendor's
// servers: init keeps the app id, debug flag and strategy in memory and logs them.
package com.tencent.bugly;

import android.content.Context;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

public class Bugly {

    private static volatile String appId;
    private static volatile boolean debug;
    private static volatile CrashReport.UserStrategy strategy;

    public static void init(Context context, String appId, boolean isDebug, CrashReport.UserStrategy strategy) {
        Bugly.appId = appId;
        Bugly.debug = isDebug;
        Bugly.strategy = strategy;
        Log.i("Bugly", "init appId=" + appId + " debug=" + isDebug
                + (strategy != null ? " channel=" + strategy.getAppChannel() + " version=" + strategy.getAppVersion() : ""));
    }

    public static String getAppId() {
        return appId;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static CrashReport.UserStrategy getStrategy() {
        return strategy;
    }
}
