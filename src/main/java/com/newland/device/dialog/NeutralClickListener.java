/*
 * Sends a neutral-button click to the dialog's neutral listener with the dialog's result index,
 * and leaves the dialog open.
 */
package com.newland.device.dialog;

import android.view.View;

 class NeutralClickListener implements View.OnClickListener {

	final CustomAlertDialog dialog;

	 NeutralClickListener(CustomAlertDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		dialog.neutralListener.onClick(dialog, dialog.result);
	}
}
