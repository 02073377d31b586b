/*
 * Builds a device fingerprint string from four parts: the IMEI, a digit string derived from Build
 * fields, the Android ID and the Wi-Fi MAC. It then passes that string through
 * EncryptUtils.encrypt. Each private reader returns an empty string when its source is null or
 * throws, so no part of the concatenation is ever null.
 */
package com.rensarix.baselibrary.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.encryption.EncryptUtils;

/**
 * @describe 设备唯一标识，imei可能会为空
 */
public class UniqueIdentifier {

    private Context context;

    public UniqueIdentifier(Context context) {
        this.context = context;
    }

    private String getImei() {
        String imei = "";
        try {
            // 获取IMEI
            imei = ((TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE)).getDeviceId();
            if (imei == null) {
                imei = "";
            }
        } catch (Exception e) {
            Logger.error("Uniqueidentifier", "getIMEI  : " + e.getMessage());
        }
        return imei;
    }

    private String getAndroidId() {
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidId == null) {
                androidId = "";
            }
        } catch (Exception e) {
            Logger.error("Uniqueidentifier", "getAndroidID  : " + e.getMessage());
        }
        return androidId;
    }

    private String getWlanMac() {
        String mac = "";
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            mac = info.getMacAddress();
            if (mac == null) {
                mac = "";
            }

        } catch (Exception e) {
            Logger.error("Uniqueidentifier", "getWLANMAC  : " + e.getMessage());
        }
        return mac;
    }

    private String getBuildInfoId() {
        String buildInfoId = "";
        try {
            // Because % binds tighter than +, each term is one digit appended to the string, not
            // added to a sum. The result is "35" plus 13 digits, 15 characters in all. For
            // example, a MODEL 12 characters long contributes 2. A null Build field throws, and
            // the result stays empty.
            buildInfoId = "35" + (Build.BOARD.length() % 10)
                    + Build.BRAND.length() % 10
                    + Build.CPU_ABI.length() % 10
                    + Build.DEVICE.length() % 10
                    + Build.DISPLAY.length() % 10
                    + Build.HOST.length() % 10
                    + Build.ID.length() % 10
                    + Build.MANUFACTURER.length() % 10
                    + Build.MODEL.length() % 10
                    + Build.PRODUCT.length() % 10
                    + Build.TAGS.length() % 10
                    + Build.TYPE.length() % 10
                    + Build.USER.length() % 10;

            if (buildInfoId == null) {
                buildInfoId = "";
            }
        } catch (Exception e) {
            Logger.error("Uniqueidentifier", "getUniqueID  : " + e.getMessage());
        }
        return buildInfoId;
    }


    public String generate() {
        StringBuilder sb = new StringBuilder();
        // The order of the parts is part of the identifier. Changing the order, or the set of
        // parts, gives a different id for the same device.
        sb.append(getImei());
        sb.append(getBuildInfoId());
        sb.append(getAndroidId());
        sb.append(getWlanMac());
        return EncryptUtils.encrypt(sb.toString());
    }
}
