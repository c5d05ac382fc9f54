package com.newland.device.dialog;

import android.view.View;

 class NegativeClickListener implements View.OnClickListener {
	final CustomAlertDialog dialog;

	 NegativeClickListener(CustomAlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Requires a non-null negative listener. The dialog is dismissed after the listener
		// returns.
		dialog.negativeListener.onClick(dialog, dialog.result);
		dialog.dismiss();
	}
}
