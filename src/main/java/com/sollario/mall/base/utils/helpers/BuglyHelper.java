/*
 * Sets up Bugly crash reporting and tags crash reports with the signed-in user. init builds a
 * CrashReport.UserStrategy from the app channel, the version name and whether the current process
 * is the app's main process, then calls Bugly.init. The process name comes from getProcessName,
 * which reads /proc/<pid>/cmdline. setUserId is static and can be called on its own, for example
 * from UserSession when a user id is saved.
 */
package com.sollario.mall.base.utils.helpers;

import android.content.Context;
import android.text.TextUtils;

import com.rensarix.baselibrary.utils.ClientInfoUtils;
import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.base.AppConfig;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * bugly
 */
public class BuglyHelper {
    private static String logTag = "BuglyUtils";

    public static void setUserId(String userId) {
        // Empty or null ids are skipped, so any id set earlier stays attached to reports.
        if (!StringUtils.isEmpty(userId)) {
            CrashReport.setUserId(userId);
        }
    }

    public void init(Context context, String appChannel,String buglyId) {
        //初始化bugly
        try {
            String packageName = context.getPackageName();
            String processName = getProcessName(android.os.Process.myPid());
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
            // Uploading is enabled only when the process name matches the package name or could
            // not be read; a named secondary process such as "pkg:remote" does not upload.
            strategy.setUploadProcess(processName == null || processName.equals(packageName));
            strategy.setAppChannel(appChannel);     //设置渠道
            strategy.setAppVersion(ClientInfoUtils.getInstance().getVersionName(context)); // 设置版本号
            // If any step above throws, the catch drops the exception, so init never fails its
            // caller.
            Bugly.init(context, buglyId, AppConfig.enabled, strategy);
        }catch (Exception e){
        }
    }

    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            // cmdline holds the name followed by NUL bytes, and trim strips them because NUL sorts
            // below the space character.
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
        // Reached only when reading failed, and init then treats the null name as the main
        // process.
        return null;
    }

}
