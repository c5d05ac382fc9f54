/*
 * Printer session that holds the printer connection, a UI handler and the activity. flush posts a
 * PrintTask to the handler, and the no-paper dialog, the cancel message and connection close all
 * go through the same handler and connection fields.
 */
package com.newland.device.common;

import android.app.Activity;
import android.os.Handler;

import cn.dalritro.terminal.printer.Printer2;
import com.base.utils.bluetooth.model.printer.PrinterBase;

public class PrinterSession extends PrinterBase {
	Printer2 connection = null;
	Handler handler;
	Activity activity;

	public PrinterSession(Handler handler, Activity activity) {
		super(null);
		this.handler = handler;
		this.activity = activity;
	}

	final void postNoPaperDialog() {
		// Posting makes the dialog be built on the handler's thread even when the caller is the
		// paper-check worker thread.
		handler.post(new NoPaperDialogRunnable(this));
	}

	/**
	 * Stops connection to printer.
	 * 
	 */
	final void disconnect() {

		// A session whose connection was never set closes nothing.
		if (connection != null) {
			connection.close();
		}
	}

	/**
	 * 缺纸对话框关闭：释放本次打开的打印机
	 */
	final void releaseDialog() {
		disconnect();
	}

	/**
	 * 取消打印
	 */
	final void cancelPrint() {
		// Message 32 goes to the handler owner, which decides what cancelling means.
		handler.obtainMessage(32).sendToTarget();
	}

	@Override
	public void flush() {
		// Printing runs through the handler, so flush returns before any command is sent.
		handler.post(new PrintTask(this));

	}

	/**
	 * @return connection to printer
	 */
	public Printer2 getConnection() {
		return connection;
	}
}
