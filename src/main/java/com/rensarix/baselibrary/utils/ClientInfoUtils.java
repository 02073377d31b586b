/*
 * Collects client and device facts for the app: the process name, a sanitized user agent, manifest
 * meta-data values, the package version, storage and memory sizes, and device identifiers.
 * Instance methods run through one lazily created singleton. Its public fields cache the manifest
 * and version lookups, so a value read once is returned again without touching PackageManager. An
 * empty or zero cached value is read again on the next call. The equipment id has more layers:
 * first the memory cache, then the preferences inherited from PrefsManager, then a fresh
 * UniqueIdentifier value that is written back. Most lookups swallow exceptions and return an
 * empty, zero or null fallback.
 */
package com.rensarix.baselibrary.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.PrefsManager;
import com.rensarix.baselibrary.base.PreferenceStore;
import com.rensarix.baselibrary.Constants;

import java.io.File;
import java.util.List;

/**
 * @describe 客户端信息辅助类 (友盟 渠道信息)
 */
public class ClientInfoUtils extends PrefsManager {

    // 单例
    private static ClientInfoUtils instance;

    /**
     * Cached lookup results. Null or empty means not loaded yet, so each getter keeps retrying
     * until it gets a non-empty value.
     */
    public String channel = null;
    public String clientId = null;
    public String channelId = null;
    public String equipmentId = null;
    public String versionName = null;
    /**
     * Zero also marks "not loaded yet" for getVersionCode.
     */
    private int versionCode = 0;


    /**
     * Created on the first call. Every caller shares this instance and therefore the cached fields
     * above.
     */
    public static ClientInfoUtils getInstance() {
        if (instance == null) {
            instance = new ClientInfoUtils();
        }
        return instance;
    }

    /**
     * 得到进程名
     *
     * @param context
     * @return
     */
    public static String getCurrentProcessName(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> runningLst = activityManager.getRunningAppProcesses();
            if (runningLst == null) {
                return null;
            }
            // Finds the running process whose pid equals this process's pid. Returns null when the
            // service, the process list or a matching entry is missing.
            for (ActivityManager.RunningAppProcessInfo info : runningLst) {
                if (info.pid == android.os.Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    /**
     * 获取浏览器中的UserAgent信息
     *
     * @param context
     * @return
     */
    public static String getUserAgent(Context context) {
        String uastring = null;
        try {
            // getDefaultUserAgent exists from API 17. Older releases, and any failure of that
            // call, fall back to the http.agent system property.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    uastring = WebSettings.getDefaultUserAgent(context);
                } catch (Exception e) {
                    uastring = System.getProperty("http.agent");
                }
            } else {
                uastring = System.getProperty("http.agent");
            }
            StringBuffer sb = new StringBuffer();
            // Each char at or below 0x1F, or at or above 0x7F, is replaced by a six-character
            // escape, so only printable ASCII remains. For example, a char with code 0xE9 becomes
            // backslash, u, 00e9. A null agent throws here, is caught below, and gives null.
            for (int i = 0, length = uastring.length(); i < length; i++) {
                char c = uastring.charAt(i);
                if (c <= '\u001f' || c >= '\u007f') {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            uastring = sb.toString();
        } catch (Exception e) {
            Logger.error("ClientInfoUtils", "getUserAgent  : " + e.getMessage());
            uastring = null;
        }

        return uastring;
    }

    /**
     * 获取 友盟渠道 号
     *
     * @param context
     * @return
     */
    public String getUmengChannel(Context context) {
        // Only a non-empty channel counts as cached. An empty result from an earlier call makes
        // this call read the meta-data again.
        if (!StringUtils.isEmpty(channel)) {
            return channel;
        }
        if (context == null) {
            return this.channel;
        }

        // 从友盟配置文件中获取
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                // A missing meta-data bundle or a missing UMENG_CHANNEL key gives an empty string.
                // toString also accepts non-string values such as numbers.
                this.channel = appInfo.metaData.get("UMENG_CHANNEL") == null ? "" : appInfo.metaData.get("UMENG_CHANNEL").toString();
            } else {
                this.channel = "";
            }
        } catch (PackageManager.NameNotFoundException e1) {
            // On NameNotFoundException, the same lookup is tried once more, this time reading the
            // key with getString. A second NameNotFoundException leaves the channel empty.
            try {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                this.channel = appInfo.metaData.getString("UMENG_CHANNEL");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                this.channel = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.channel = "";
        }
        return this.channel;
    }

    /**
     * 获取系统版本 版本
     *
     * @return
     */
    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取磁盘总大小
     *
     * @return
     */
    public float getTotalDisk() {
        // Adds the size of mounted external storage to the size of the system root partition, in
        // whole megabytes. Each long quotient is truncated before it widens to float. For example,
        // 4096-byte blocks times 262144 blocks is 1073741824 bytes, which is 1024 MB. After an
        // exception, any part already computed is kept, so the total may cover only external
        // storage.
        float externalMb = 0, systemMb = 0;
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File sdcardDir = Environment.getExternalStorageDirectory();
                StatFs fs = new StatFs(sdcardDir.getPath());
                long blockSize = fs.getBlockSize();
                long blockCount = fs.getBlockCount();
                long externalBytes = blockSize * blockCount;
                externalMb = externalBytes / 1024 / 1024;
            } else {
                externalMb = 0;
            }

            File data = Environment.getRootDirectory();
            StatFs fs = new StatFs(data.getPath());
            long blockSize = fs.getBlockSize();
            long blockCount = fs.getBlockCount();
            long systemBytes = blockSize * blockCount;
            systemMb = systemBytes / 1024 / 1024;

        } catch (Exception e) {
            Logger.error("ClientInfoUtils", "getTotalDisk  : " + e.getMessage());
        }

        return externalMb + systemMb;
    }

    /**
     * 获取磁盘Available大小
     *
     * @return
     */
    public float getAvailableDisk() {
        // Same sum as getTotalDisk, but over available blocks only. Each part is again truncated
        // to whole megabytes.
        float externalMb = 0, systemMb = 0;
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File sdcardDir = Environment.getExternalStorageDirectory();
                StatFs fs = new StatFs(sdcardDir.getPath());
                long blockSize = fs.getBlockSize();
                long availableBlocks = fs.getAvailableBlocks();
                long externalBytes = blockSize * availableBlocks;
                externalMb = externalBytes / 1024 / 1024;
            } else {
                externalMb = 0;
            }

            File data = Environment.getRootDirectory();
            StatFs fs = new StatFs(data.getPath());
            long blockSize = fs.getBlockSize();
            long availableBlocks = fs.getAvailableBlocks();
            long systemBytes = blockSize * availableBlocks;
            systemMb = systemBytes / 1024 / 1024;

        } catch (Exception e) {
            Logger.error("ClientInfoUtils", "getTotalDisk  : " + e.getMessage());
        }

        return externalMb + systemMb;
    }

    /**
     * 获取 cloutId 客户端id号
     *
     * @param context
     * @return
     */
    public String getClientId(Context context) {
        // Returns APP_CLIENTID from the manifest meta-data. A missing key makes getString return
        // null, and the isEmpty check treats that as not cached.
        if (!StringUtils.isEmpty(clientId)) {
            return clientId;
        }
        if (context == null) {
            return clientId;
        }

        try {
            Bundle bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (bundle != null) {
                this.clientId = bundle.getString("APP_CLIENTID");
            } else {
                this.clientId = "";
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            clientId = "";
        } catch (Exception e) {
            e.printStackTrace();
            clientId = "";
        }
        return clientId;
    }

    /**
     * 接口方法：android.os.Build.MODEL 功能描述：以人话形式返回手机的型号名称 返&nbsp;&nbsp;回值：String
     */
    public String getModel() {
        return Build.MODEL;
    }


    /**
     * 获取 channelId
     *
     * @param context
     * @return
     */
    public String getChannelId(Context context) {
        // Reads APP_CHANNELID using the same cache rules and empty-on-failure rules as
        // getClientId.
        if (context == null) {
            return channelId;
        }

        if (!StringUtils.isEmpty(channelId)) {
            return channelId;
        }

        if (context == null) {
            return channelId;
        }

        try {

            Bundle bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (bundle != null) {
                this.channelId = bundle.getString("APP_CHANNELID");
            } else {
                this.channelId = "";
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            channelId = "";
        } catch (Exception e) {
            e.printStackTrace();
            channelId = "";
        }
        return channelId;
    }

    /**
     * 获得 versionCode
     *
     * @param context
     * @return
     */
    public int getVersionCode(Context context) {
        // Any positive code counts as cached. A failed lookup stores 0, so the next call with a
        // context tries again.
        if (versionCode > 0) {
            return versionCode;
        }
        if (context == null) {
            return versionCode;
        }

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            versionCode = 0;
        }

        return versionCode;
    }

    /**
     * 获得 versionName
     *
     * @param context
     * @return
     */
    public String getVersionName(Context context) {
        // Cached once non-empty. A failure stores an empty string, which the next call treats as
        // not loaded.
        if (!StringUtils.isEmpty(versionName)) {
            return versionName;
        }
        if (context == null) {
            return versionName;
        }

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            versionName = "";
        }

        return versionName;
    }

    /**
     * 获取 设备id号
     *
     * @param context
     * @return
     */
    public String getEquipmentId(Context context) {
        // The lookup order matters. It checks the memory cache, then the stored value under
        // EQUIPMENT_ID_KEY. Only if both are empty does it generate a new UniqueIdentifier value.
        // That value is committed, so later launches read the same id instead of generating a new
        // one. An empty generated value is not stored. Exceptions are swallowed, and whatever was
        // assigned so far is returned.
        if (!StringUtils.isEmpty(equipmentId)) {
            return equipmentId;
        }
        if (context == null) {
            return equipmentId;
        }

        try {
            equipmentId = PreferenceStore.readString(getPreferences(context), Constants.EQUIPMENT_ID_KEY, "");
            if (StringUtils.isEmpty(equipmentId)) {
                equipmentId = new UniqueIdentifier(context).generate();
                if (!StringUtils.isEmpty(equipmentId)) {
                    getPreferenceStore(context).putString(Constants.EQUIPMENT_ID_KEY, equipmentId);
                    getPreferenceStore(context).commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return equipmentId;
    }


    /**
     * 获取当前可用内存MByte
     *
     * @param context
     * @return
     */
    public float getAvailMemory(Context context) {
        // Converts bytes to whole megabytes by long division before widening to float; for
        // example, 3221225472 bytes gives 3072. A null context or a missing service throws inside
        // the try, and the method returns 0.
        float availMem = 0;
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memInfo);
            availMem = memInfo.availMem / 1024 / 1024;
        } catch (Exception e) {
            Logger.info("ClientInfoUtils", "getAvailMemory  : " + e.getMessage());
        }
        return availMem;
    }

    /**
     * 获取总内存MByte
     *
     * @param context
     * @return
     */
    public float getTotalMemory(Context context) {
        // Applies the same conversion as getAvailMemory to totalMem. Failures return 0.
        float totalMem = 0;
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memInfo);
            totalMem = memInfo.totalMem / 1024 / 1024;
        } catch (Exception e) {
            Logger.info("ClientInfoUtils", "getAvailMemory  : " + e.getMessage());
        }
        return totalMem;
    }

    /**
     * 获取 Android ID（请求头 a 字段）
     *
     * @param context
     * @return
     */
    public String getAndroidId(Context context) {
        // Never returns null: a failed or null lookup becomes an empty string.
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            Logger.error("ClientInfoUtils", "getAndroidId  : " + e.getMessage());
        }
        return androidId == null ? "" : androidId;
    }

    /**
     * 获取 手机imei
     *
     * @param context
     * @return
     */
    public String getImei(Context context) {
        // A null device id becomes an empty string. If the lookup throws, the method returns null,
        // unlike getAndroidId.
        String imei = null;
        try {
            // 获取IMEI
            imei = ((TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE)).getDeviceId();
            if (imei == null) {
                imei = "";
            }
        } catch (Exception e) {
            Logger.error("ClientInfoUtils", "getImei  : " + e.getMessage());
        }
        return imei;
    }



}
