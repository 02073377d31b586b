/*
 * Static string helpers that group digits with spaces, mask mobile and card numbers, check the
 * mobile format and strip spaces. mask builds on groupBy.
 */
package com.rensarix.baselibrary.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.PrefsManager;

public class StringUtils extends PrefsManager {

    /**
     * 分割字符串
     *
     * @param content
     * @param join
     * @return Sting
     */
    public static String groupBy(String content, int join) {
        // Removes existing spaces first, then puts a space before every join-th character. For
        // example, "12345678" with join 4 gives "1234 5678". join must be positive, because zero
        // makes the modulo throw ArithmeticException.
        if (isEmpty(content)) {
            return content;
        }
        String segments = " ";
        String tmpCard = content.replaceAll(segments, "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < tmpCard.length(); i++) {
            if (i > 0 && (i % join == 0)) sb.append(segments);
            sb.append(tmpCard.charAt(i));
        }
        return sb.toString();
    }

    public static boolean isEmpty(String value) {
        return TextUtils.isEmpty(value);
    }

    /**
     * 判断手机号
     * @param phone
     * @return
     */
    public static boolean isMobile(String phone) {
        if (isEmpty(phone)) {
            return false;
        } else {
            try {
                // Accepts exactly 11 digits that start with 1. A regex failure is logged and
                // counted as a match.
                return Pattern.matches("^(1)\\d{10}$", phone);
            } catch (Exception e) {
                Logger.error("StringUtils", "isMobile  : " + e.getMessage());
                return true;
            }

        }
    }

    /**
     * 格式化银行卡号
     * @param bandcard 
     * @return
     */
    public static String formatBankCard(String bandcard) {
        if (isEmpty(bandcard)) {
            return bandcard;
        }
        String segments = " ";
        String tmpCard = bandcard.replaceAll(segments, "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < tmpCard.length(); i++) {
            // Groups as 3, then 4s: a space goes before index 3 and before every fourth index
            // after it. For example, 6222021234567890 becomes 622 2021 2345 6789 0.
            if (i == 3 || (i - 3) % 4 == 0) sb.append(segments);
            sb.append(tmpCard.charAt(i));
        }
        return sb.toString();
    }

    /**
     * 去掉空格
     * @param content
     * @return
     */
    public static String removeSpaces(String content) {
    	String result = content;
    	if (!isEmpty(content)) {
    		try {
                // Removes only the ASCII space; tabs and other whitespace stay. Null or empty
                // input is returned unchanged.
                result = content.replaceAll(" ", "");
    		} catch (Exception e) {
                Logger.error("StringUtils", "getSegmentValue  : " + e.getMessage());
    		}
    	}
    	return result;
    }

    /**
     * 隐藏手机号中间四位，例如 13812345678 显示为 138****5678；不是 11 位的原样返回
     */
    public static String maskMobile(String mobile) {
        if (isEmpty(mobile) || mobile.length() != 11) {
            return mobile;
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    /**
     * 隐藏卡号，只露出最后 visible 位，按 4 位分组，例如 1234567890123456 显示为 **** **** **** 3456
     */
    public static String mask(String content, int visible) {
        if (isEmpty(content)) {
            return content;
        }
        String tmp = content.replaceAll(" ", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < tmp.length(); i++) {
            // Characters before the last visible positions become '*'. visible 0 masks everything,
            // and visible at or above the length masks nothing.
            sb.append(i < tmp.length() - visible ? '*' : tmp.charAt(i));
        }
        return groupBy(sb.toString(), 4);
    }
}
