/*
 * Connects to the built-in printer and stores the connection on the shared session. Paper and
 * power reports go to a PaperStatusListener tied to this task, and a connection failure becomes
 * message 35 on the session's handler.
 */
package com.newland.device.common;

import cn.dalritro.terminal.printer.Printer2;

import java.io.IOException;

/**
 * 内置打印机打印任务：打开串口打印机，开机与缺纸状态由 PaperStatusListener 回报
 */
class PrintTask implements Runnable {
	final PrinterSession session;

	PrintTask(PrinterSession session) {
		this.session = session;
	}

	@Override
	public void run() {
		try {
			// The connection is stored only if Printer2 is created without an exception.
			session.connection = new Printer2(new PaperStatusListener(this));
		} catch (IOException e) {
			e.printStackTrace();
			// 连接设备失败
			session.handler.obtainMessage(35).sendToTarget();
		}
	}
}
