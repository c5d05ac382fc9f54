/*
 * Static checks on the device: screen-size class and density from the resources, plus a root check
 * that looks for su at fixed paths. isPad and isHdScreen only forward to isTablet and isHdDevice.
 * handleInvalidDevice only shows a warning toast and closes nothing.
 */
package com.newland.wstdd.travel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.io.File;

/**
 * 设备类型判断与设备安全检查
 */
public class DeviceUtils {

	/** 已root设备上 su 的常见位置 */
	private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su" };

	/**
	 * 平板：屏幕尺寸为 large 及以上
	 */
	public static boolean isTablet(Context context) {
		// Masking keeps only the size bits, so both large and xlarge screens count.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static boolean isPad(Context context) {
		return isTablet(context);
	}

	/**
	 * 高清屏：密度在 xxhdpi 及以上
	 */
	public static boolean isHdDevice(Context context) {
		// DENSITY_XXHIGH is 480 dpi, so a 420 dpi screen returns false.
		return context.getResources().getDisplayMetrics().densityDpi >= DisplayMetrics.DENSITY_XXHIGH;
	}

	public static boolean isHdScreen(Activity activity) {
		return isHdDevice(activity);
	}

	/**
	 * 设备已被root（存在 su）时视为不安全
	 */
	public static boolean isDeviceInvalid(Context context) {
		for (String path : SU_PATHS) {
			// Returns on the first path that exists; if none is found the result is false.
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}

	public static void handleInvalidDevice(Activity activity) {
		Toast.makeText(activity, "当前设备已被root，存在安全风险，请谨慎使用", Toast.LENGTH_LONG).show();
	}
}
