/*
 * Checked exception that writes itself to the Android log under tag LOCATE when it is constructed,
 * so each instance is logged even if it is never thrown.
 */
package com.base.utils.locate;

import android.os.Build;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class LocateException extends Exception {

	private static final long serialVersionUID = 1L;

	public LocateException(String msg) {
		super(msg);
		Log.d("LOCATE", "LocateException：" + msg);
	}

	public LocateException(Throwable throwable) {
		super(throwable);
		// Renders the cause's stack trace into a string for the log entry, so throwable must be
		// non-null.
		StringWriter result = new StringWriter();
		PrintWriter printWriter = new PrintWriter(result);
		throwable.printStackTrace(printWriter);
		Log.d("LOCATE", "LocateException：\n" + "Version code is "
				+ Build.VERSION.SDK_INT + "\n" + "Model is " + Build.MODEL
				+ "\n" + result.toString());
	}
}
