/*
 * Parses hex text into bytes two digits at a time.
 */
package com.newland.device.common;

/**
 * 十六进制字符串与字节的转换
 */
public class HexUtils {

	/**
	 * "9000" -> {0x90, 0x00}；空格忽略，大小写均可
	 */
	public static byte[] hexStringToBytes(String hex) {
		String clean = hex.replace(" ", "");
		// Uses the length halved and rounded down, so an odd trailing digit is dropped.
		byte[] bytes = new byte[clean.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(clean.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}
}
