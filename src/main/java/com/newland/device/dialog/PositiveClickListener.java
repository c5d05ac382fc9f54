package com.newland.device.dialog;

import android.view.View;

 class PositiveClickListener implements View.OnClickListener {
	final CustomAlertDialog dialog;

	 PositiveClickListener(CustomAlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The positive listener, if set, is called first. The dialog is dismissed after the
		// listener returns.
		if (dialog.positiveListener != null) {
			dialog.positiveListener.onClick(dialog, dialog.result);
		}
		dialog.dismiss();
	}
}
