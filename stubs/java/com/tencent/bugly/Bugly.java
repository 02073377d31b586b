// Stand-in for the Bugly SDK's entry (com.tencent.bugly.Bugly). Nothing is sent to the vendor's
// servers: init logs the app id, debug flag and strategy.
package com.tencent.bugly;

import android.content.Context;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

public class Bugly {

    public static void init(Context context, String appId, boolean isDebug, CrashReport.UserStrategy strategy) {
        Log.i("Bugly", "init appId=" + appId + " debug=" + isDebug
                + (strategy != null ? " channel=" + strategy.getAppChannel() + " version=" + strategy.getAppVersion() : ""));
    }
}
