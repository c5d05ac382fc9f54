/*
 * Click handler that forwards every click to the activity's discoverDevices method and does
 * nothing else.
 */
package com.newland.device.activity;

import android.view.View;

class PrintButtonListener implements View.OnClickListener {
	final PrintActivity activity;
	PrintButtonListener(PrintActivity activity) {
		this.activity = activity;
	}
	public void onClick(View v) {
		activity.discoverDevices();
	}
}
