/*
 * Adds nothing to DeviceDialogHelper; it only passes the context up.
 */
package com.newland.device.common;

import android.content.Context;

/**
 * 打印界面的进度对话框
 */
public class PrintCallback extends DeviceDialogHelper {

	public PrintCallback(Context context) {
		super(context);
	}
}
