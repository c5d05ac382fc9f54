/*
 * Turns bytes into Base64 text three bytes at a time, padding a short final group with '='.
 */
package com.base.utils.codec;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Base64 编码（RFC 2045 字母表），3 字节一组，输出不换行。
 */
public class Encoder extends ByteEncoder {

	/**
	 * Index i maps to the i-th character, and Decoder builds its reverse table from this same
	 * array.
	 */
	static final char[] PEM_ARRAY = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.toCharArray();

	protected int bytesPerAtom() {
		return 3;
	}

	protected int bytesPerLine() {
		return 57;
	}

	/**
	 * The encoded text goes into a form field or a header, so lines are not broken.
	 */
	protected void encodeLineSuffix(OutputStream outStream) throws IOException {
	}

	/**
	 * Missing bytes count as 0. "Man" (77, 97, 110) gives indexes 19, 22, 5 and 46, which is
	 * "TWFu", and "M" alone gives "TQ==".
	 */
	protected void encodeAtom(OutputStream outStream, byte[] data, int offset, int len)
			throws IOException {
		int a = data[offset] & 0xff;
		int b = len > 1 ? data[offset + 1] & 0xff : 0;
		int c = len > 2 ? data[offset + 2] & 0xff : 0;
		outStream.write(PEM_ARRAY[a >>> 2]);
		outStream.write(PEM_ARRAY[((a << 4) & 0x30) | (b >>> 4)]);
		outStream.write(len > 1 ? PEM_ARRAY[((b << 2) & 0x3c) | (c >>> 6)] : '=');
		outStream.write(len > 2 ? PEM_ARRAY[c & 0x3f] : '=');
	}
}
