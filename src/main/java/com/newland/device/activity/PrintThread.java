package com.newland.device.activity;

import com.newland.device.common.PrinterSession;

class PrintThread extends Thread {
	
	private final String command;
	final PrintActivity activity;
	PrintThread(PrintActivity activity, String command) {
		this.activity = activity;
		this.command = command;
	}
	
	public void run() {
		try {
			String xmlStr = command.replace("\u0001", "\n");
			PrinterSession session=new PrinterSession(activity.messageHandler, activity);
			session.print(activity.parsePrintXml(xmlStr));
		} catch (SecurityException e1) { 
			e1.printStackTrace();
			activity.reportError("打印失败");
		} catch (Exception e1) {
			e1.printStackTrace();
			activity.reportError("打印失败");
		}
	}
}
