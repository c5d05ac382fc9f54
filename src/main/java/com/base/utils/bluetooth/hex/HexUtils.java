/*
 * Turns byte arrays into uppercase hexadecimal text, two digits per byte, optionally
 * space-separated; bytesToHex wraps bytesToHexRange, which writes each byte through appendByteHex
 * and toHexChar.
 */
package com.base.utils.bluetooth.hex;

public class HexUtils {
    public static final char[] hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    private static final char[] spaces = new char[]{' ', ' ', ' ', ' ', ' ', ' ', ' ', ' '};

    public HexUtils() {
    }

    public static char toHexChar(int i) {
        // Only the low four bits count, so any int maps to one of the sixteen digits.
        return hexDigits[i & 15];
    }

    public static String bytesToHex(byte[] bytes) {
        return bytes == null ? null : bytesToHexRange(bytes, 0, bytes.length, true);
    }

    public static String bytesToHexRange(byte[] buf, int offset, int length, boolean spaces) {
        if (buf == null) {
            return null;
        } else if (buf.length == 0) {
            return "";
        } else {
            StringBuffer r = new StringBuffer();
            appendByteHex(r, buf[offset]);

            for (int i = offset + 1; i < length; ++i) {
                if (spaces) {
                    r.append(' ');
                }

                appendByteHex(r, buf[i]);
            }

            return r.toString();
        }
    }

    private static void appendByteHex(StringBuffer r, byte i) {
        // The shift keeps the sign, so 0xAB (-85) gives -6, masked to 10, 'A'; then 11 gives 'B'.
        r.append(toHexChar(i >> 4));
        r.append(toHexChar(i));
    }
}
