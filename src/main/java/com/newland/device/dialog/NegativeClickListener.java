package com.newland.device.dialog;

import android.view.View;

 class NegativeClickListener implements View.OnClickListener {
	final CustomAlertDialog dialog;

	 NegativeClickListener(CustomAlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The negative listener, if set, is called first. The dialog is dismissed after the listener
		// returns.
		if (dialog.negativeListener != null) {
			dialog.negativeListener.onClick(dialog, dialog.result);
		}
		dialog.dismiss();
	}
}
