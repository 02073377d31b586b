/*
 * Encrypts and decrypts text and bytes with AES in ECB mode with PKCS7 padding, building the key
 * from a string. The string methods convert between UTF-8 text and the Base64 form from RsaCipher
 * around the byte methods. The byte methods return null on any cipher error instead of throwing.
 */
package com.rensarix.baselibrary.base.encryption;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {
	/**
	 * 加密
	 *
	 * @param cleartext 普通文本
	 * @return 密文
	 */
	public static String encrypt(String cleartext, String keyString) {
		byte[] data = null;
		try {
			data = cleartext.getBytes("UTF-8");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		byte[] result = encryptBytes(data, keyString);
		String ret = null;
		try {
			ret = RsaCipher.base64Encode(result);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Forces the key text to exactly 32 characters, padding with '0' or cutting the tail. For
	 * example, "abc" becomes "abc" followed by 29 zeros, which gives a 32-byte AES-256 key when
	 * the text is ASCII.
	 */
	private static SecretKeySpec buildKey(String keyString) {
		String bufKey = (keyString == null ? "" : keyString);
		byte[] keyBuf = null;
		StringBuffer keyStringBuffer = new StringBuffer(32);
		keyStringBuffer.append(bufKey);
		while (keyStringBuffer.length() < 32) {
			keyStringBuffer.append("0");
		}
		if (keyStringBuffer.length() > 32) {
			keyStringBuffer.setLength(32);
		}
		try {
			keyBuf = keyStringBuffer.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return new SecretKeySpec(keyBuf, "AES");
	}

	public static byte[] encryptBytes(byte[] data, String keyString) {
		byte[] result = null;
		try {
			SecretKeySpec key = buildKey(keyString);
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			result = cipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return result;
	}

	/**
	 * 解密
	 *
	 * @param encrypted 密文
	 * @return 普通[码]
	 */
	public static String decrypt(String encrypted, String keyString) {
		byte[] data = null;
		try {
			data = RsaCipher.base64Decode(encrypted);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// A Base64 failure leaves data null; doFinal then rejects the null input inside
		// decryptBytes, which returns null, so this method returns null too.
		byte[] result = decryptBytes(data, keyString);
		String ret = null;
		if (result != null) {
			try {
				ret = new String(result, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return ret;

	}

	public static byte[] decryptBytes(byte[] data, String keyString) {
		byte[] result = null;
		try {
			SecretKeySpec key = buildKey(keyString);
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
			cipher.init(Cipher.DECRYPT_MODE, key);
			result = cipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return result;
	}

}
