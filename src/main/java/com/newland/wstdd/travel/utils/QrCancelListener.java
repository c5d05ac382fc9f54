/*
 * Closes the QR popup opened from the share panel's QR-code entry without saving anything.
 */
package com.newland.wstdd.travel.utils;

import android.view.View;
import android.widget.PopupWindow;

class QrCancelListener implements View.OnClickListener {
	final QrDialogListener qrListener;
	private final PopupWindow window;

	QrCancelListener(QrDialogListener qrListener, PopupWindow window) {
		this.qrListener = qrListener;
		this.window = window;
	}

	@Override
	public void onClick(View v) {
		// Dismisses only a showing window; unlike ShareCancelListener, it leaves the top view's
		// visibility untouched.
		if (window != null && window.isShowing()) {
			window.dismiss();
		}
	}
}
