/*
 * Gives the app's directory paths by delegating to StringFileUtils. getBasePath and getRootPath
 * equal getFilesPath, getLocalRootPath equals getDistributionPath, and getSavePath equals
 * getResourcePath. Changing one base path therefore changes all its aliases.
 */
package com.newland.wstdd.util;

import android.content.Context;

import com.newland.wstdd.travel.utils.StringFileUtils;

/**
 * 应用内文件路径
 */
public class PathUtils {

	/**
	 * 应用文件目录，以分隔符结尾
	 */
	public static String getFilesPath(Context context) {
		return StringFileUtils.getFilesPath(context);
	}

	/**
	 * 驱动、插件等下载文件的根目录
	 */
	public static String getBasePath(Context context) {
		return getFilesPath(context);
	}

	public static String getRootPath(Context context) {
		return getFilesPath(context);
	}

	/**
	 * 分销缓存目录，页面位于其下的 /DistributionCRM/
	 */
	public static String getDistributionPath(Context context) {
		return StringFileUtils.getDistributionPath(context);
	}

	public static String getLocalRootPath(Context context) {
		return getDistributionPath(context);
	}

	/**
	 * 缓存包 DistributionCRM.zip 的解压目录
	 */
	public static String getResourcePath(Context context) {
		// Appends DistributionCRM/ to the distribution path and passes the result to
		// ensureParentDir before returning it.
		String path = getDistributionPath(context) + "DistributionCRM/";
		StringFileUtils.ensureParentDir(path);
		return path;
	}

	/**
	 * 下载的更新包解压目录，与缓存包相同
	 */
	public static String getSavePath(Context context) {
		return getResourcePath(context);
	}
}
