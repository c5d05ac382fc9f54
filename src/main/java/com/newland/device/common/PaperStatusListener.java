package com.newland.device.common;

import cn.dalritro.terminal.printer.PrinterCallback;

class PaperStatusListener implements PrinterCallback {
	final PrintTask task;
	boolean paperEmpty = false;

	PaperStatusListener(PrintTask task) {
		this.task = task;
	}

	/**
	 * get printer status : ok or not
	 */
	@Override
	public void onResult(boolean isOk) {
		// An OK status starts sending commands on a background thread. Any other status shows the
		// no-paper dialog.
		if (isOk) {
			new PaperCheckThread(this).start();
		} else {
			task.session.postNoPaperDialog();
		}
	}

	/**
	 * get paper status : left or not
	 */
	@Override
	public void onReceive(byte[] control) {
		// A first status byte of 0x0C marks paper as empty. PaperCheckThread then stops sending
		// further commands.
		if (control[0] == 0x0C) {
			paperEmpty = true;
			task.session.postNoPaperDialog();
		}
	}
}
