/*
 * RSA-encrypts UTF-8 text with the natively supplied public key and returns the ciphertext as
 * Base64.
 */
package com.rensarix.baselibrary.base.encryption;

import com.rensarix.baselibrary.utils.StringUtils;

public class MallEncryptor {

    private static String getPublicKey() {
         return EnKeyUtils.getInstance().getMallRsaPubCached();
    }

    public static String encrypt(String content) throws Exception {
        String res = "";
        // Null or empty input yields an empty string without fetching the key; any failure is
        // printed and rethrown unchanged.
        if(StringUtils.isEmpty(content)){
            return res;
        }
        try {
            byte[] dataByte = RsaUtils.encryptWithPublicKey(content.getBytes("utf-8"),getPublicKey());
            return  RsaUtils.toBase64(dataByte);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }
}
