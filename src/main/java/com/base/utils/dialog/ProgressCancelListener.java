/*
 * When the dialog it was given to is cancelled, posts the stored task to the owning
 * LoadingDialog2's handler. Nothing happens when either is null, and a RuntimeException from
 * posting is only printed.
 */
package com.base.utils.dialog;

import android.content.DialogInterface;

class ProgressCancelListener implements DialogInterface.OnCancelListener {
	private final Runnable onCancelTask;
	final LoadingDialog2 owner;

	ProgressCancelListener(LoadingDialog2 owner, Runnable onCancelTask) {
		super();
		this.owner = owner;
		this.onCancelTask = onCancelTask;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (owner.handler != null && onCancelTask != null)
			try {
				owner.handler.post(onCancelTask);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}

	}

}
