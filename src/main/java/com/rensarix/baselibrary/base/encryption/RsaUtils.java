/*
 * Encrypts byte arrays with an RSA public key under PKCS#1 v1.5 padding, splitting long input into
 * chunks and concatenating the ciphertext blocks. It also converts between bytes and Base64
 * through the encoder and decoder classes in Decoder.
 */
package com.rensarix.baselibrary.base.encryption;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtils{

    public static String toBase64(byte[] b) throws Exception {
        Decoder.BASE64Encoder encoder = new Decoder.BASE64Encoder();
        return encoder.encode(b);
    }

    public static byte[] fromBase64(String base64String) throws Exception {
        Decoder.BASE64Decoder decoder = new Decoder.BASE64Decoder();
        return decoder.decodeBuffer(base64String);
    }

    /**
     * The key string is the Base64 of an X.509 encoded public key. Each chunk gets its own doFinal
     * call, so the output holds one ciphertext block per chunk. Empty content skips the loop and
     * returns an empty array.
     */
    public static byte[] encryptWithPublicKey(byte[] content, String publicKey) throws Exception {
        byte[] keyBytes = fromBase64(publicKey);

        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey pubKey = keyFactory.generatePublic(keySpec);

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1PADDING");
        cipher.init(Cipher.ENCRYPT_MODE, pubKey);
        int inputLen = content.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;

        // encrypt the input in blocks of at most 117 bytes
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > 117) {
                cache = cipher.doFinal(content, offSet, 117);
            } else {
                cache = cipher.doFinal(content, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            // The offset follows the chunk count: for 250 bytes it goes 0, 117, 234, giving chunks
            // of 117, 117 and 16 bytes and three ciphertext blocks.
            offSet = i * 117;
        }

        byte[] encryptedData = out.toByteArray();
        out.close();
        return encryptedData;
    }
}
