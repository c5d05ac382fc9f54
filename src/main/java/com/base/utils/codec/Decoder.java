/*
 * Turns Base64 text back into bytes one four-character group at a time, using a reverse table
 * built from Encoder's alphabet.
 */
package com.base.utils.codec;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;

/**
 * Base64 解码（RFC 2045 字母表），4 个字符一组；换行和空白被跳过。
 */
public class Decoder extends ByteDecoder {

	/**
	 * Maps each byte value to its 6-bit index, or to -1 for characters outside the alphabet.
	 * Masking with 0xff keeps every lookup in range.
	 */
	private static final byte[] PEM_CONVERT = new byte[256];

	static {
		java.util.Arrays.fill(PEM_CONVERT, (byte) -1);
		for (int i = 0; i < Encoder.PEM_ARRAY.length; i++) {
			PEM_CONVERT[Encoder.PEM_ARRAY[i]] = (byte) i;
		}
	}

	protected int bytesPerAtom() {
		return 4;
	}

	protected int bytesPerLine() {
		return 72;
	}

	/**
	 * Reads four characters (skipping white space) and writes up to three bytes; '=' ends the
	 * group. An exhausted stream throws, which ends decodeBuffer's loop.
	 */
	protected void decodeAtom(PushbackInputStream inStream, OutputStream outStream, int rem)
			throws IOException {
		int[] v = new int[4];
		int n = 0;
		while (n < 4) {
			int ch = inStream.read();
			if (ch == -1) {
				// Only a group that is still empty at end of stream throws. A partial group is
				// decoded from what was read.
				if (n == 0) {
					throw new IOException("end of stream");
				}
				break;
			}
			if (ch == '\n' || ch == '\r' || ch == ' ' || ch == '\t') {
				continue;
			}
			// Padding ends the group. A second '=' then ends a group with nothing read, which
			// writes no bytes.
			if (ch == '=') {
				break;
			}
			int d = PEM_CONVERT[ch & 0xff];
			if (d < 0) {
				throw new IOException("bad Base64 character");
			}
			v[n++] = d;
		}
		// Two characters give one byte, three give two and four give three; a lone character
		// writes nothing. For example, "TQ==" gives indexes 19 and 16, and (19 << 2) | (16 >>> 4)
		// = 77, the byte 'M'.
		if (n >= 2) {
			outStream.write((v[0] << 2) | (v[1] >>> 4));
		}
		if (n >= 3) {
			outStream.write(((v[1] << 4) & 0xf0) | (v[2] >>> 2));
		}
		if (n == 4) {
			outStream.write(((v[2] << 6) & 0xc0) | v[3]);
		}
	}
}
