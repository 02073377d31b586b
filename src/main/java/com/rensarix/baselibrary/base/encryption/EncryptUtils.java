package com.rensarix.baselibrary.base.encryption;

import java.security.MessageDigest;

/**
 * One-way encoding of a password (or an id) before it is sent: MD5 of the UTF-8 bytes as 32
 * lowercase hex digits. Null or empty input returns an empty string.
 */
public class EncryptUtils {

    public static String encrypt(String content) {
        if (content == null || content.length() == 0) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(content.getBytes("utf-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
