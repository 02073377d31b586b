package com.rensarix.baselibrary.base.encryption;

/**
 * The same one-way encoding as {@link EncryptUtils#encrypt(String)}, under the name its callers use.
 */
public class EncodeUtils {

    public static String encode(String content) {
        return EncryptUtils.encrypt(content);
    }
}
