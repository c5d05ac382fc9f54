/*
 * Behaves the same as ProgressCancelListener: on cancel, the stored task is posted to the owner's
 * handler if both exist, and posting errors are printed.
 */
package com.base.utils.dialog;

import android.content.DialogInterface;

class ProgressCancelPoster implements DialogInterface.OnCancelListener {
	private final Runnable onCancelTask;
	final LoadingDialog2 owner;

	ProgressCancelPoster(LoadingDialog2 owner, Runnable onCancelTask) {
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
