// Stand-in for the Bugly crash report SDK (com.tencent.bugly.crashreport.CrashReport). Nothing is
// sent to the vendor's servers: the user id and the development-device flag are logged; the
// strategy keeps the channel and version that Bugly.init logs.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    private static final String TAG = "CrashReport";

    public static void setUserId(String id) {
        Log.i(TAG, "userId=" + id);
    }

    public static void setIsDevelopmentDevice(Context context, boolean isDevelopmentDevice) {
        Log.i(TAG, "developmentDevice=" + isDevelopmentDevice);
    }

    public static class UserStrategy {
        private String appChannel;
        private String appVersion;

        public UserStrategy(Context context) {
        }

        public UserStrategy setAppChannel(String appChannel) {
            this.appChannel = appChannel;
            return this;
        }

        public String getAppChannel() {
            return appChannel;
        }

        public UserStrategy setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public UserStrategy setUploadProcess(boolean uploadProcess) {
            return this;
        }
    }
}
