/*
 * Finds the name of the calling process by matching its pid against the running app processes that
 * ActivityManager reports. It returns null when the manager is missing, when the list is null or
 * when no entry matches.
 */
package com.rensarix.maizuo.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ProcessUtils {

    public static String getCurrentProcessName(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> procInfoList = activityManager
                    .getRunningAppProcesses();
            if (procInfoList == null) {
                return null;
            }
            for (ActivityManager.RunningAppProcessInfo procInfo : procInfoList) {
                if (procInfo.pid == android.os.Process.myPid()) {
                    return procInfo.processName;
                }
            }
        }
        return null;
    }
}
