/*
 * Wraps and unwraps session keys with RSA, using key strings held by EnKeyUtils that are first
 * passed through xorDecode. encrypt and decrypt print any failure and then rethrow it, so the
 * catches in HttpEncryption turn it into a null result.
 */
package com.rensarix.baselibrary.base.encryption;

import com.rensarix.baselibrary.utils.CodecUtils;

import java.io.UnsupportedEncodingException;

public class KeyCodec {

    //=====加密key 相关
    private static String encryptKey() {
        try {
            // If getting or decoding the key throws, the raw EnKeyUtils string is used instead.
            String encryptKey = xorDecode(EnKeyUtils.getInstance().getEncryptKey());
            return encryptKey;
        } catch (Exception r) {
            String encryptKey = EnKeyUtils.getInstance().getEncryptKey();
            return encryptKey;
        }
    }

    public static String encrypt(String key) throws Exception {
        if (CodecUtils.isEmpty(key)) {
            return "";
        }
        try {
            // Empty input gives "" rather than an exception. Otherwise the UTF-8 bytes are
            // RSA-encrypted and then Base64-encoded.
            return RsaCipher.base64Encode(RsaCipher.rsaEncrypt(
                    key.getBytes("utf-8"), encryptKey()));
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    private static String decryptKey() {
        try {
            String encryptKey = xorDecode(EnKeyUtils.getInstance().getDecryptKey());
            return encryptKey;
        } catch (Exception r) {
            String encryptKey = EnKeyUtils.getInstance().getDecryptKey();
            return encryptKey;
        }
    }

    public static String decrypt(String base64) throws Exception {
        if (CodecUtils.isEmpty(base64)) {
            return "";
        }
        try {
            // The decrypted bytes become a String in the platform default charset, whereas encrypt
            // reads its input as UTF-8.
            return new String(RsaCipher.rsaDecrypt(RsaCipher.base64Decode(base64), decryptKey()));
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Base64-decodes the input, then XORs even-index bytes with 100 and odd-index bytes with 116;
     * for example, byte 101 at index 0 becomes 1. If decoding fails, the input is returned
     * unchanged.
     */
    public static String xorDecode(String base64) {
        String result = base64;
        try {
            byte[] encodeBytes = RsaCipher.base64Decode(base64);
            for (int i = 0; i < encodeBytes.length; i++) {
                if (i % 2 == 0) {
                    encodeBytes[i] = (byte) (encodeBytes[i] ^ 100);
                } else {
                    encodeBytes[i] = (byte) (encodeBytes[i] ^ 116);
                }
            }
            result = new String(encodeBytes);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
