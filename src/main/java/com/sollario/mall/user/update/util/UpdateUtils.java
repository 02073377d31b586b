/*
 * Static helpers for update downloads: a download directory created once and kept in a static
 * field, a connectivity check, and an MD5 file check. verifyFile() relies on md5(), which streams
 * the file and returns a lowercase hex digest, or an empty string on failure.
 */
package com.sollario.mall.user.update.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.rensarix.baselibrary.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 更新下载用的工具：下载目录、网络判断和安装包校验。
 */
public class UpdateUtils {

    /**
     * getDownloadDir() creates this on demand, so callers need not call initialize() first.
     */
    private static File downloadDir;

    /**
     * 准备下载目录（应用缓存目录下的 update）
     */
    public static void initialize(Context context) {
        // getExternalCacheDir() returns null when shared storage is unavailable, so the internal
        // cache is the fallback.
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        downloadDir = new File(base, "update");
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
    }

    public static File getDownloadDir(Context context) {
        if (downloadDir == null) {
            initialize(context);
        }
        return downloadDir;
    }

    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // No service, no active network, or an exception all count as unavailable.
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            Logger.error("UpdateUtils", "isNetworkAvailable : " + e.getMessage());
            return false;
        }
    }

    /**
     * 校验下载的文件：文件内容的 MD5 与 md5（下载时以安装包签名命名文件）一致才算通过
     */
    public static boolean verifyFile(File file, String md5) {
        // A null or missing file, or a null or empty expected value, fails at once; otherwise case
        // is ignored, so an uppercase expected digest still matches.
        if (file == null || !file.exists() || md5 == null || md5.length() == 0) {
            return false;
        }
        // A failed md5() returns an empty string, which never equals the non-empty expected value,
        // so read errors give false.
        return md5.equalsIgnoreCase(md5(file));
    }

    public static String md5(File file) {
        InputStream is = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            is = new FileInputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = is.read(buf)) != -1) {
                digest.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each byte becomes two lowercase hex digits; b & 0xff turns a byte of -1 into
                // 255, printed as ff, for 32 characters in all.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            Logger.error("UpdateUtils", "md5 : " + e.getMessage());
            return "";
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
