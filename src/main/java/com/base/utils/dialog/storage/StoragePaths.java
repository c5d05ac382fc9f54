/*
 * Builds the app's directory paths as strings, each on top of the one before. getDir is the
 * external root plus "fxb" and then "log".
 */
package com.base.utils.dialog.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 存储目录，均以分隔符结尾
 */
public class StoragePaths {

	/**
	 * 外置存储根目录
	 */
	public static String getExternalDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
	}

	/**
	 * 应用内部文件目录
	 */
	public static String getInternalDir(Context context) {
		return context.getFilesDir().getAbsolutePath() + File.separator;
	}

	/**
	 * 应用在外置存储上的数据目录
	 */
	public static String getBasePath() {
		// Only a path string is built here; no directory is created.
		return getExternalDir() + "fxb" + File.separator;
	}

	/**
	 * 日志目录
	 */
	public static String getDir() {
		return getBasePath() + "log" + File.separator;
	}
}
