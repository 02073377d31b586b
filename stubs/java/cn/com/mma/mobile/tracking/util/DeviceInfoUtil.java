// Stand-in for the MMA tracking SDK's device helper (cn.com.mma.mobile.tracking.util.DeviceInfoUtil):
// the app's name, read from the package manager.
package cn.com.mma.mobile.tracking.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class DeviceInfoUtil {

    public static String getAppName(Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info != null ? pm.getApplicationLabel(info) : null;
        return label != null ? label.toString() : context.getPackageName();
    }
}
