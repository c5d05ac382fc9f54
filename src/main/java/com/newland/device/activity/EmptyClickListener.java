/*
 * Click handler that performs no action when its view is clicked.
 */
package com.newland.device.activity;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
	final PrintActivity activity;
	EmptyClickListener(PrintActivity activity) {
		this.activity = activity;
	}
	public void onClick(View v) {
		
	}
}
