/*
 * Cancel listener that, once its dialog is cancelled, posts the stored Runnable to the helper's
 * handler; it does nothing when either is null and prints any RuntimeException from the post.
 */
package com.newland.device.common;

import android.content.DialogInterface;

class CancelRunnableAltListener implements DialogInterface.OnCancelListener {
	final DeviceDialogHelper helper;
	private final Runnable cmd;

	CancelRunnableAltListener(DeviceDialogHelper helper, Runnable cmd) {
		this.helper = helper;
		this.cmd = cmd;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// The handler is read at cancel time, not at construction, so a handler assigned to the
		// helper later is still used.
		if (helper.handler != null && cmd != null) {
			try {
				helper.handler.post(cmd);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}
}
