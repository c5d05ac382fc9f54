/*
 * Builds byte packets for a formatted-text printer. encode makes one styled text segment, and
 * encodeBytes wraps a payload with a command byte, a length and a checksum.
 */
package com.base.utils.bluetooth.model.printer.hex;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * 格式化文本打印机的报文编码
 */
public class HexUtils {

	/**
	 * 一段文字：字号、字体、对齐方式各一字节，随后是 text[start, end) 的 GBK 字节，最后是结束符
	 */
	public static byte[] encode(String text, int start, int end, byte size, byte font, byte align, byte terminator) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(size);
		out.write(font);
		out.write(align);
		try {
			// substring throws StringIndexOutOfBoundsException when start or end is out of range,
			// and that exception leaves the method.
			out.write(text.substring(start, end).getBytes("GBK"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
		out.write(terminator);
		return out.toByteArray();
	}

	/**
	 * 一个报文：命令字、两字节长度（高位在前）、数据、异或校验
	 */
	public static byte[] encodeBytes(byte cmd, byte[] data, int off, int len) {
		byte[] packet = new byte[len + 4];
		packet[0] = cmd;
		// The length is big-endian, so len 2 gives 0x00, 0x02, and only its low 16 bits fit.
		packet[1] = (byte) (len >> 8);
		packet[2] = (byte) len;
		// The checksum is the XOR of the payload bytes only, not cmd or the length. For data
		// {0x12, 0x34} the packet is cmd 00 02 12 34 26.
		byte check = 0;
		for (int i = 0; i < len; i++) {
			packet[3 + i] = data[off + i];
			check ^= data[off + i];
		}
		packet[len + 3] = check;
		return packet;
	}
}
