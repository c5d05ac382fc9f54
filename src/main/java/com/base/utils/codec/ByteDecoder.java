/*
 * Base for line-oriented text-to-bytes decoders. decodeBuffer wraps the input in a
 * PushbackInputStream and drives a subclass through its hooks in order: decodeStart, then for each
 * line readLineLength, decodeAtom for each atom and decodeLineEnd, and finally decodeEnd.
 * Subclasses supply the atom and line sizes and override the hooks. decode adapts a String to this
 * stream path.
 */
package com.base.utils.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;

public abstract class ByteDecoder {
	protected abstract int bytesPerAtom();

	protected abstract int bytesPerLine();

	/**
	 * Returns -1 only when the stream ends before any byte is read; otherwise it returns the count
	 * actually read, which is less than len on a short final atom.
	 */
	protected int readAtom(InputStream inStream, byte[] buffer, int offset,
			int len) throws IOException {
		int i;
		int tmp;
		for (i = 0; i < len; i++) {
			tmp = inStream.read();
			if (tmp != -1) {
				buffer[offset + i] = (byte) tmp;
			} else {
				if (i == 0) {
					return -1;
				} else {
					return i;
				}
			}
		}
		return i;
	}

	public void decodeBuffer(InputStream aStream, OutputStream bStream)
			throws IOException {
		int i;
		int totalBytes = 0;
		PushbackInputStream pb = new PushbackInputStream(aStream);
		decodeStart(pb, bStream);
		// The loop has no normal exit and stops only when a hook throws IOException, as the
		// default decodeAtom does, so subclasses must throw at end of input. The exception is
		// swallowed here.
		while (true) {
			try {
				int length = readLineLength(pb, bStream);
				// With 4 bytes per atom and a line length of 10, this loop decodes atoms at 0 and
				// 4 and stops at i = 8; the else branch then decodes the last 2 bytes.
				for (i = 0; i + bytesPerAtom() < length; i += bytesPerAtom()) {
					decodeAtom(pb, bStream, bytesPerAtom());
					totalBytes += bytesPerAtom();
				}
				// A length that is an exact multiple, such as 8, leaves i = 4 and takes this
				// branch for a full final atom.
				if (i + bytesPerAtom() == length) {
					decodeAtom(pb, bStream, bytesPerAtom());
					totalBytes += bytesPerAtom();
				} else {
					decodeAtom(pb, bStream, length - i);
					totalBytes += (length - i);
				}
				decodeLineEnd(pb, bStream);
			} catch (IOException danger) {
				break;
			}
		}
		decodeEnd(pb, bStream);
	}

	protected void decodeStart(PushbackInputStream aStream,
			OutputStream bStream) throws IOException {
		return;
	}

	protected int readLineLength(PushbackInputStream aStream,
			OutputStream buffer) throws IOException {
		return bytesPerLine();
	}

	protected void decodeAtom(PushbackInputStream inStream, OutputStream outStream, int vlen)
			throws IOException {
		throw new IOException();
	}

	protected void decodeLineEnd(PushbackInputStream aStream,
			OutputStream bStream) throws IOException {
		return;
	}

	protected void decodeEnd(PushbackInputStream aStream, OutputStream bStream) throws IOException {
	}

	public byte[] decode(String source) throws IOException {
		byte[] target;
		// Each char becomes one byte, its low-order 8 bits, so the input is expected to be plain
		// ASCII text.
		target = new byte[source.length()]; // more than we need.
		source.getBytes(0, source.length(), target, 0); // ASCII
		ByteArrayInputStream inStream = new ByteArrayInputStream(target);
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		decodeBuffer(inStream, outStream);
		return outStream.toByteArray();
	}
}
