/*
 * Background loop started by Logger. Each pass takes the pending buffer via
 * Logger.swapBuffer(null), appends any non-empty text to today's file under Logger.logDir, then
 * sleeps; an interrupt ends the loop.
 */
package com.base.utils.log;

import com.base.utils.file.FileUtils;

/**
 * 每隔 5 秒将日志缓冲写入文件
 */
 class LogWriter implements Runnable  {
	@Override
	public void run() {
		try {
			while (!Thread.interrupted()) {
				StringBuffer old = Logger.swapBuffer(null);
				if (old.length() != 0) {
					FileUtils.appendToFile(Logger.logDir + Logger.logFileName(), old.toString());
				}
				Thread.sleep(5000);
			}
		} catch (InterruptedException e) {
			// simply exit
			e.printStackTrace();
		}
	}
}
