/*
 * Save button for the QR popup opened directly by ShareUtils.showQrDialog.
 */
package com.newland.wstdd.travel.utils;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

class ShareConfirmListener implements View.OnClickListener {
	final ShareUtils shareUtils;
	private final PopupWindow window;
	private final View hideView;
	private final Activity activity;

	ShareConfirmListener(ShareUtils shareUtils, PopupWindow window, View topView,Activity activity) {

		this.shareUtils = shareUtils;
		this.window = window;
		this.hideView =topView;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The top view is hidden and the popup closed only if it is still showing.
		if (window != null && window.isShowing()) {
			hideView.setVisibility(View.GONE);
			window.dismiss();
		}
		// Saves regardless of the popup state, using the bitmap most recently created by
		// createQrCode on this instance.
		shareUtils.saveBitmap(shareUtils.qrBitmap, activity);
	}
}
