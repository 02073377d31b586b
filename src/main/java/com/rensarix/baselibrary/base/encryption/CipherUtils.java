/*
 * Wraps AesUtils so that empty input yields an empty string and an empty key falls back to the
 * default key from EnKeyUtils.
 */
package com.rensarix.baselibrary.base.encryption;

import com.rensarix.baselibrary.utils.CodecUtils;

public class CipherUtils {


    /**
     * Uses the xor-decoded form of the stored key, or the stored key as it is if decoding throws.
     */
    public static String getDefaultKey() {
        String key = "" ;
        try {
            key = KeyCodec.xorDecode(EnKeyUtils.getInstance().getKey());
        } catch (Exception e) {
            key = EnKeyUtils.getInstance().getKey();
        }
        return key;
    }

    public static String encrypt(String cleartext,String key) throws Exception {

        if (CodecUtils.isEmpty(cleartext))
            return "";

        // AesUtils catches its own cipher errors and returns null, so this method can return null
        // as well as throw an exception.
        try {
            return AesUtils.encrypt(cleartext, CodecUtils.isEmpty(key)? getDefaultKey() : key);
        } catch (Exception e) {
            e.printStackTrace();
            throw  e;
        }
    }

    public static String decrypt(String encrypted,String key)throws Exception{
        if(CodecUtils.isEmpty(encrypted))
            return "";
        try {
            return AesUtils.decrypt(encrypted, CodecUtils.isEmpty(key)? getDefaultKey() : key);
        } catch (Exception e) {
            e.printStackTrace();
            throw  e;
        }
    }
}
