/*
 * Click handler that closes the owning print activity by calling finish on every click.
 */
package com.newland.device.activity;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	final PrintActivity activity;
	FinishClickListener(PrintActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		activity.finish();
	}
}
