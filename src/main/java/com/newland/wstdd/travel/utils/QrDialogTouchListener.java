/*
 * Touch listener for the QR popup content that never consumes events.
 */
package com.newland.wstdd.travel.utils;

import android.view.MotionEvent;
import android.view.View;

class QrDialogTouchListener implements View.OnTouchListener {
	final QrDialogListener qrListener;
	QrDialogTouchListener(QrDialogListener qrListener) {
		this.qrListener = qrListener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false lets every touch continue to the views' normal handling.
		return false;
	}
}
