package com.newland.device.dialog;

import android.view.View;

 class PositiveClickListener implements View.OnClickListener {
	final CustomAlertDialog dialog;

	 PositiveClickListener(CustomAlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Requires a non-null positive listener. The dialog is dismissed after the listener
		// returns.
		dialog.positiveListener.onClick(dialog, dialog.result);
		dialog.dismiss();
	}
}
