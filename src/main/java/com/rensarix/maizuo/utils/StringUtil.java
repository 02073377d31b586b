/*
 * Adds a non-null, non-empty check to the string helpers inherited from CodecUtils;
 * whitespace-only strings count as non-empty.
 */
package com.rensarix.maizuo.utils;

import com.rensarix.baselibrary.utils.CodecUtils;

public class StringUtil extends CodecUtils {
    public static boolean isNotEmpty(String str) {
        if (str != null && !str.equals("")) {
            return true;
        } else {
            return false;
        }
    }
}
