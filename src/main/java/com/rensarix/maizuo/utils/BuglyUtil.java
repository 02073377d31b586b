/*
 * Starts the Bugly crash reporter, tagging reports with the given channel and the app's version
 * name. It reads the current process name from /proc so that only the process whose name equals
 * the package name uploads reports. Any exception during setup is swallowed, which leaves Bugly
 * uninitialized.
 */
package com.rensarix.maizuo.utils;

import android.content.Context;
import android.text.TextUtils;

import com.rensarix.baselibrary.utils.DeviceInfo;
import com.rensarix.maizuo.server.config.ServerConfig;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class BuglyUtil {
    private static String logTag = "BugglyUtils";

    /** 初始化异常检查bugly */
    public void initBugly(Context context, String channel, String appId) {
        try {
            String packageName = context.getPackageName();
            String processName = getProcessName(android.os.Process.myPid());
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);

            boolean debug = ServerConfig.DEBUG;

            //设置是否为上报进程
            strategy.setUploadProcess(processName == null || processName.equals(packageName));
            strategy.setAppChannel(channel); //设置渠道

            // 获取当前版本号
            DeviceInfo deviceTools = DeviceInfo.getInstance();
            String versionName = deviceTools.getVersionName(context);
            strategy.setAppVersion(versionName);

            // Debug mode follows ServerConfig.DEBUG.
            Bugly.init(context, appId, debug, strategy);
        } catch (Exception e) {
        }
    }

    /**
     * 获取进程名称
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            // The cmdline file holds NUL-separated arguments. String.trim removes characters up to
            // U+0020, which includes trailing NULs, leaving just the process name.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();

            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }
}
