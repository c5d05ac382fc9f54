/*
 * Base for bytes-to-text encoders. encodeBuffer reads the input in chunks of bytesPerLine and
 * writes each chunk through encodeLinePrefix, one encodeAtom call per atom and encodeLineSuffix,
 * all between encodeStart and encodeEnd. encodeStart must run first because it creates the
 * PrintStream that encodeLineSuffix writes to. encode runs the whole path over a byte array.
 */
package com.base.utils.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

public abstract class ByteEncoder {
	/**
	 * Set by encodeStart around the caller's stream and used by encodeLineSuffix for line breaks.
	 */
	protected PrintStream out;

	protected abstract int bytesPerAtom();

	protected abstract void encodeAtom(OutputStream outStream, byte[] buffer, int offset, int len)
			throws IOException;

	protected abstract int bytesPerLine();

	protected void encodeLinePrefix(OutputStream outStream, int i)
			throws IOException {
		return;
	}

	protected void encodeLineSuffix(OutputStream outStream) throws IOException {
		out.println();
	}

	/**
	 * Reads single bytes until the buffer is full or input ends, and returns how many were stored.
	 */
	protected int readFully(InputStream inStream, byte[] buffer) throws IOException {
		for (int i = 0; i < buffer.length; i++) {
			int q = inStream.read();
			if (q == -1) {
				return i;
			}
			buffer[i] = (byte) q;
		}
		return buffer.length;
	}

	public String encode(byte[] buffer)

	{
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		ByteArrayInputStream inStream = new ByteArrayInputStream(buffer);
		try {
			encodeBuffer(inStream, outStream);
			// ISO 8859-1 maps each output byte to one char, so the encoded text comes back
			// unchanged.
			return outStream.toString("8859_1");
		} catch (Exception e) {
			throw new Error("CharacterEncoder.encode internal error");
		}
	}

	public void encodeBuffer(InputStream inStream, OutputStream outStream)
			throws IOException {
		int j;
		int numBytes;
		byte[] tmpbuffer = new byte[bytesPerLine()];
		encodeStart(outStream);
		for (;;) {
			numBytes = readFully(inStream, tmpbuffer);
			if (numBytes == 0) {
				break;
			}
			encodeLinePrefix(outStream, numBytes);
			// The last atom of a chunk may be short: with 3 bytes per atom and 7 bytes read, atoms
			// cover 0..2 and 3..5, then the single byte at 6.
			for (j = 0; j < numBytes; j += bytesPerAtom()) {
				if ((j + bytesPerAtom()) <= numBytes) {
					encodeAtom(outStream, tmpbuffer, j, bytesPerAtom());
				} else {
					encodeAtom(outStream, tmpbuffer, j, (numBytes) - j);
				}
			}
			// A short chunk marks the end of input and gets no suffix. With 57 bytes per line, 60
			// input bytes give one full line with a suffix, then a 3-byte line without one. Input
			// that is an exact multiple ends on an empty read instead.
			if (numBytes < bytesPerLine()) {
				break;
			} else {
				encodeLineSuffix(outStream);
			}
		}
		encodeEnd(outStream);
	}

	protected void encodeStart(OutputStream outStream) throws IOException {
		this.out = new PrintStream(outStream);
	}

	protected void encodeEnd(OutputStream outStream) throws IOException {
	}

}
