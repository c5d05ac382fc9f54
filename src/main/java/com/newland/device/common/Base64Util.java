/*
 * Thin wrappers over android.util.Base64. decode throws IllegalArgumentException on bad input.
 */
package com.newland.device.common;

import android.util.Base64;

/**
 * Base64 编解码，flags 同 android.util.Base64
 */
public class Base64Util {

	public static String encode(byte[] input, int flags) {
		return Base64.encodeToString(input, flags);
	}

	public static byte[] decode(String str, int flags) {
		return Base64.decode(str, flags);
	}
}
