/*
 * Builds and shows the out-of-paper prompt, with a retry button and a cancel-print button, on the
 * thread of the handler it is posted to.
 */
package com.newland.device.common;

import android.view.Gravity;

import com.newland.device.dialog.CustomAlertDialog;

class NoPaperDialogRunnable implements Runnable {
	final PrinterSession printerSession;

	/**
	 * @param printerSession
	 */
	NoPaperDialogRunnable(PrinterSession printerSession) {
		this.printerSession = printerSession;
	}

	@Override
	public void run() {
		// PrinterSession.postNoPaperDialog posts this Runnable to its handler, so the dialog is
		// created on that handler's thread.
		CustomAlertDialog builder = new CustomAlertDialog(
				printerSession.activity);
		builder.getWindow().setGravity(Gravity.CENTER);
		builder.setTitleText("信息");
		builder.setMessage("请检查打印机是否缺纸！");
		builder.setPositiveButton("重试", new ConfirmClickListener(this));
		builder.setNegativeButton("取消打印", new CancelClickListener(this, builder));
		// Not cancelable, so back or an outside tap cannot close it; one of the two buttons must
		// be chosen.
		builder.setCancelable(false);
		builder.show();
	}
}
