/*
 * Reads the device's addresses from Java's network interfaces, returning an empty string when none
 * is found or enumeration throws. The Context arguments are not used.
 */
package com.newland.wstdd.util;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 本机网络信息：IP 与 MAC 地址
 */
public class NetworkInfo2 {

	/**
	 * 第一个非回环的 IPv4 地址，没有时为空串
	 */
	public static String getIpAddress(Context context) {
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				// Loopback and down interfaces are skipped, so only an active interface's IPv4
				// address is returned.
				if (nif.isLoopback() || !nif.isUp()) {
					continue;
				}
				for (InetAddress addr : Collections.list(nif.getInetAddresses())) {
					if (addr instanceof Inet4Address && !addr.isLoopbackAddress()) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 第一个有硬件地址的网卡的 MAC，格式 aa:bb:cc:dd:ee:ff，没有时为空串
	 */
	public static String getMacAddress(Context context) {
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				// Interfaces are not filtered here, so the first one with any hardware address
				// wins, whether up or down.
				byte[] mac = nif.getHardwareAddress();
				if (mac == null || mac.length == 0) {
					continue;
				}
				StringBuilder sb = new StringBuilder();
				for (byte b : mac) {
					if (sb.length() > 0) {
						sb.append(':');
					}
					// Formatting a Byte with %02x treats it as unsigned: -1 becomes "ff" and 10
					// becomes "0a".
					sb.append(String.format("%02x", b));
				}
				return sb.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
