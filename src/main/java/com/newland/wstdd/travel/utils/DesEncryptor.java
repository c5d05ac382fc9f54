/*
 * Encrypts a UTF-8 string with DES in ECB mode with PKCS5 padding and returns the ciphertext as
 * Base64 without line breaks.
 */
package com.newland.wstdd.travel.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES加密，结果为Base64
 */
public class DesEncryptor {

	/**
	 * 密钥取前8个字节，不足补0
	 */
	public static String encrypt(String data, String key) throws Exception {
		byte[] bytes = key.getBytes("UTF-8");
		byte[] desKey = new byte[8];
		// Bytes are counted, not characters: a key of three Chinese characters is 9 UTF-8 bytes,
		// and only the first 8 are used.
		System.arraycopy(bytes, 0, desKey, 0, Math.min(bytes.length, desKey.length));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(desKey, "DES"));
		// Padding rounds up to whole 8-byte blocks: 5 bytes of data become 8, which Base64 writes
		// as 12 characters.
		return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
