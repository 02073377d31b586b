package com.rensarix.baselibrary.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.rensarix.baselibrary.base.PreferencesManager;

public class CodecUtils extends PreferencesManager {

    /**
     * 编码
     *
     * @param bstr
     * @return String
     */
    public static String encodeBase64(byte[] bstr) throws Exception {
        // Base64.DEFAULT pads the output and wraps it with line breaks.
        return Base64.encodeToString(bstr, Base64.DEFAULT);
    }

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * 包括字串
     * */
    public static boolean containsText(String str, String contains) {
        boolean status = false;

        // A null or empty str gives false. A null contains throws inside the try and also yields
        // false.
        if (!isEmpty(str)) {
            try {
                status = str.contains(contains);
            } catch (Exception e) {
            }
        }

        return status;
    }

    /**
     * 解码
     *
     * @param str
     * @return string
     */
    public static byte[] decodeBase64(String str) throws Exception {
        // Uses DEFAULT flags. Malformed input makes Base64.decode throw IllegalArgumentException.
        return Base64.decode(str, Base64.DEFAULT);
    }
}
