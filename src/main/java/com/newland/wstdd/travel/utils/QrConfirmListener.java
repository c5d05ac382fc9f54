/*
 * Handles the save button of the QR popup opened from the share panel.
 */
package com.newland.wstdd.travel.utils;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

class QrConfirmListener implements View.OnClickListener {
	final QrDialogListener qrListener;
	private final PopupWindow window;
	private final View hideView;
	private final Activity activity;

	QrConfirmListener(QrDialogListener qrListener, PopupWindow window, View topView,Activity activity) {
		this.qrListener = qrListener;
		this.window = window;
		this.hideView = topView;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Hides the top view and closes the popup only while the popup is showing.
		if (window != null && window.isShowing()) {
			hideView.setVisibility(View.GONE);
			window.dismiss();
		}
		// Saves even when the window was already closed. The bitmap is whatever createQrCode last
		// produced on the shared ShareUtils instance, so it matches this popup only when that call
		// succeeded.
		qrListener.shareUtils.saveBitmap(qrListener.shareUtils.qrBitmap, activity);
	}
}
