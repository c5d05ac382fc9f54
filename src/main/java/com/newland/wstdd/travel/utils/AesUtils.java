/*
 * Encrypts and decrypts text with AES in CBC mode with PKCS5 padding, using the fixed IV field in
 * both directions, so decrypt only reverses text made by encrypt with the same key. Ciphertext
 * travels as the string form made by the codec Encoder and read back by Decoder.
 */
package com.newland.wstdd.travel.utils;

import com.base.utils.codec.Decoder;
import com.base.utils.codec.Encoder;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密解密类
 */
public class AesUtils {

    /**
     * Its UTF-8 bytes form the 16-byte IV that CBC needs, and encrypt and decrypt must share it.
     */
    private static final String IV = "Mi917@n_p0^gLq#o";

    /**
     * 加密
     */
    public static String encrypt(String content, String key) {
        String c = "";
        try {
            IvParameterSpec iv = new IvParameterSpec(IV.getBytes("UTF-8"));
            // The key's UTF-8 bytes must be 16, 24 or 32 long. Any other length makes init throw,
            // the catch logs it and the method returns an empty string.
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);

            byte[] encrypted = cipher.doFinal(content.getBytes("UTF-8"));

            Encoder encoder = new Encoder();
            c = encoder.encode(encrypted);
        } catch (Exception e) {
            e.printStackTrace ();
        }
        return c;
    }


    /**
     * 解密
     */
    public static String decrypt(String content, String key) {
        // Any failure, such as a wrong key or damaged input, is swallowed and yields an empty
        // string, so a caller can't tell it from an empty plain text.
        String c = "";
        try {
            Decoder decoder = new Decoder();
            byte[] decrypted = decoder.decode(content);
            IvParameterSpec iv = new IvParameterSpec(IV.getBytes("UTF-8"));
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);

            byte[] original = cipher.doFinal(decrypted);

            c = new String(original, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace ();
        }
        return c;
    }

}
