/*
 * Serializes objects to JSON text with fastjson and encrypts it, or encrypts and decrypts plain
 * strings, by handing the work to AesUtils with one class-level key or to DesEncryptor with a
 * fixed literal key.
 */
package com.newland.wstdd.travel.utils;

import com.alibaba.fastjson.JSON;

/**
 * AES、DES加密工具
 */

public class CryptoUtils {
    static String secretKey = "YOUR_SECRET_KEY";

    /**
     * Every AES call here uses this one key, so text produced by encryptJson or encryptString can
     * be read back by decryptString only while this value stays the same.
     */
    static String fixedKey = "YOUR_AES_KEY_16B";

    // AES加密 输入JSON，输出String
    public static String encryptJson(Object json) throws Exception {

        String jsonS = JSON.toJSONString(json);
        String result = null;

        result = AesUtils.encrypt(jsonS, fixedKey);

        return result;
    }

    // DES加密 输入JSON，输出String；key参数不使用
    public static String encryptJsonWithKey(Object json,String key) throws Exception {

        String jsonS = JSON.toJSONString(json);
        String result = null;

        result = DesEncryptor.encrypt(jsonS, "YOUR_DES_KEY");


        return result;
    }

    // AES解密 输入String，输出String
    public static String decryptString(String encryptedString) throws Exception {
        String descrytedString = null;

        descrytedString = AesUtils.decrypt(encryptedString, CryptoUtils.fixedKey);

        return descrytedString;
    }

    // AES加密 输入String，输出String
    public static String encryptString(String secString) throws Exception {
        return  AesUtils.encrypt(secString, CryptoUtils.fixedKey);
    }

}
