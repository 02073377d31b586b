/*
 * Provides Base64 helpers and chunked RSA with PKCS#1 v1.5 padding for KeyCodec. Both rsaEncrypt
 * and rsaDecrypt load their key argument as a Base64 PKCS#8 private key. Data is split into chunks
 * that each fit one RSA block, and the block outputs are concatenated.
 */
package com.rensarix.baselibrary.base.encryption;

import Decoder.BASE64Decoder;
import Decoder.BASE64Encoder;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

/*
RSA 加解密
 */
public class RsaCipher {
    public static String base64Encode(byte[] data) throws Exception {
        return (new BASE64Encoder()).encode(data);
    }

    public static byte[] base64Decode(String data) throws Exception {
        return (new BASE64Decoder()).decodeBuffer(data);
    }

    /**
     * Decrypts in 128-byte chunks, so data must be a run of whole blocks from a 128-byte
     * (1024-bit) key; for example, 384 input bytes are read as three blocks.
     */
    public static byte[] rsaDecrypt(byte[] data, String privateKey)
            throws Exception {
        // Base64 解码私钥
        byte[] keyBytes = base64Decode(privateKey);
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PrivateKey privateKeyDe = keyFactory.generatePrivate(pkcs8KeySpec);

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1PADDING");
        cipher.init(Cipher.DECRYPT_MODE, privateKeyDe);
        int inputLen = data.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        // 对数据分段解密
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > 128) {
                cache = cipher.doFinal(data, offSet, 128); // MAX_DECRYPT_BLOCK = 128;
            } else {
                cache = cipher.doFinal(data, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            // The offset is recomputed from the block counter, so a short final chunk pushes it
            // past inputLen and ends the loop.
            offSet = i * 128; // MAX_DECRYPT_BLOCK = 128;
        }
        byte[] decryptedData = out.toByteArray();
        out.close();
        return decryptedData;
    }

    /**
     * Encrypts in chunks of at most 117 bytes, which is 128 minus the 11-byte PKCS#1 v1.5 padding
     * overhead. For example, 300 bytes split into 117, 117 and 66, giving three 128-byte blocks
     * and 384 bytes in all.
     */
    public static byte[] rsaEncrypt(byte[] data, String publicKey)
            throws Exception {
        // Base64 解码密钥（PKCS8 私钥）
        byte[] keyBytes = base64Decode(publicKey);
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PrivateKey privateKeyDe = keyFactory.generatePrivate(pkcs8KeySpec);

        // 加密数据
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1PADDING");
        cipher.init(Cipher.ENCRYPT_MODE, privateKeyDe);
        // Empty data skips the loop and yields an empty array; rsaDecrypt behaves the same way.
        int inputLen = data.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        // 对数据分段加密
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > 117) {
                cache = cipher.doFinal(data, offSet, 117); // MAX_ENCRYPT_BLOCK = 117;
            } else {
                cache = cipher.doFinal(data, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            offSet = i * 117; // MAX_ENCRYPT_BLOCK = 117;
        }
        byte[] encryptedData = out.toByteArray();
        out.close();
        return encryptedData;
    }
}
