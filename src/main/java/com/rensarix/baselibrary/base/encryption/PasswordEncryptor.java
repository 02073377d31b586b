package com.rensarix.baselibrary.base.encryption;

/**
 * The old screens' name for the one-way encoding of {@link EncryptUtils#encrypt(String)}: pay and
 * card passwords, and the push record sign (which must come out the same for the same input).
 */
public class PasswordEncryptor {

    public static String encrypt(String content) {
        return EncryptUtils.encrypt(content);
    }
}
