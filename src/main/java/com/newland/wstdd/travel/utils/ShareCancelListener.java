/*
 * Cancel button for the QR popup opened directly by ShareUtils.showQrDialog.
 */
package com.newland.wstdd.travel.utils;

import android.view.View;
import android.widget.PopupWindow;

class ShareCancelListener implements View.OnClickListener {
	final ShareUtils shareUtils;
	private final PopupWindow window;
	private final View hideView;

	ShareCancelListener(ShareUtils shareUtils, PopupWindow window, View topView) {
		this.shareUtils = shareUtils;
		this.window = window;
		this.hideView =topView;
	}

	@Override
	public void onClick(View v) {
		// Hides the top view that showQrDialog made visible, and closes the popup, only while the
		// popup is showing.
		if (window != null && window.isShowing()) {
			hideView.setVisibility(View.GONE);
			window.dismiss();
		}
	}
}
