/*
 * Sends every message to logcat and, when the configured level is debug, also queues it in a
 * shared buffer that LogWriter drains to a dated file. The level comes from log_level in
 * LogConfig, defaults to "info", and is mapped through LevelHolder.
 */
package com.base.utils.log;

import android.util.Log;

import com.base.utils.date.DateUtils;
import com.base.utils.dialog.storage.StoragePaths;

import java.util.HashMap;
import java.util.Map;

public class Logger {
	static String logDir = StoragePaths.getDir();
	/**
	 * "info" maps to 6, which fails the level <= 5 check, so by default nothing is buffered for
	 * the file.
	 */
	private static int level = LevelHolder.levels.get(LogConfig.get("log_level", "info").toLowerCase());
	private static StringBuffer buffer = null;
	private static Thread writerThread = new Thread(new LogWriter());

	private static class LevelHolder {
		public static final Map<String, Integer> levels = new HashMap<String, Integer>();
		static {
			levels.put("debug", 5);
			levels.put("info", 6);
			levels.put("warn", 7);
			levels.put("error", 8);
		}
	}

	/**
	 * 输出日志；debug 级别时同时写入文件缓冲
	 */
	public static void log(String msg) {
		Log.d("NLOG", msg);
		if (level <= 5) {
			swapBuffer("\r\n[" + DateUtils.formatNoPattern() + "] " + msg);
		}

	}

	/**
	 * 当天日志文件名
	 */
	static String logFileName() {
		return DateUtils.formatToday() + ".log";
	}

	/**
	 * msg 为 null 时取出当前缓冲并换成新的，否则追加到缓冲
	 */
	static synchronized StringBuffer swapBuffer(String msg) {
		// buffer is never set back to null, so the writer thread starts only once, on the first
		// call. The method is synchronized so that appends from log callers and the writer's swap
		// never interleave.
		if (buffer == null) {
			buffer = new StringBuffer();
			writerThread.start();
		}
		if (msg == null) {
			StringBuffer old = buffer;
			buffer = new StringBuffer();
			return old;
		} else {
			return buffer.append(msg);
		}
	}
}
