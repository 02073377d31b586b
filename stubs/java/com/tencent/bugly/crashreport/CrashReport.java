// Stand-in for the Bugly crash report SDK (com.tencent.bugly.crashreport.CrashReport). Nothing is
// sent to the vendor's servers: the user id, the development-device flag and the strategy given to
// Bugly.init are kept in memory and logged.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    private static final String TAG = "CrashReport";
    private static volatile String userId;
    private static volatile boolean developmentDevice;

    public static void setUserId(String id) {
        userId = id;
        Log.i(TAG, "userId=" + id);
    }

    public static String getUserId() {
        return userId;
    }

    public static void setIsDevelopmentDevice(Context context, boolean isDevelopmentDevice) {
        developmentDevice = isDevelopmentDevice;
        Log.i(TAG, "developmentDevice=" + isDevelopmentDevice);
    }

    public static boolean isDevelopmentDevice() {
        return developmentDevice;
    }

    public static class UserStrategy {
        private String appChannel;
        private String appVersion;
        private boolean uploadProcess = true;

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
            this.uploadProcess = uploadProcess;
            return this;
        }

        public boolean isUploadProcess() {
            return uploadProcess;
        }
    }
}
