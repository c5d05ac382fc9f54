/*
 * Touch listener for the directly opened QR popup that never consumes events.
 */
package com.newland.wstdd.travel.utils;

import android.view.MotionEvent;
import android.view.View;

class ShareTouchListener implements View.OnTouchListener {
	final ShareUtils shareUtils;
	ShareTouchListener(ShareUtils shareUtils) {
		this.shareUtils = shareUtils;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false passes every touch on to normal view handling.
		return false;
	}
}
