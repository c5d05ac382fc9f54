/*
 * Holds one ProgressDialog per instance. show and replaceWithCancelCallback dismiss any current
 * dialog and create a new one, while updateOrShow and showWithCancelCallback reuse the current one
 * and only change its message. Cancel callbacks run only if the instance was built with a Handler,
 * which the cancel listeners read through the package-visible handler field.
 */
package com.base.utils.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

public class LoadingDialog2 {
	private ProgressDialog dialog = null;
	private Context context;
	Handler handler;

	public LoadingDialog2(Context context) {
		this.context = context;
	}

	public LoadingDialog2(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	public void show(String title, String msg) {
		if (dialog != null) {
			this.dismiss();
			dialog = null;
		}
		// Indeterminate and, with no cancelable argument, not cancelable by the user.
		dialog = ProgressDialog.show(context, title, msg, true);
		dialog.show();
	}

	/**
	 * 显示可取消的对话框，取消时通过 handler 投递回调
	 * */
	public void showWithCancelCallback(String title, String msg, Runnable handle) {
		if (dialog == null) {
			// An existing dialog keeps its original title and cancel listener, so a new handle
			// passed at that point is not used.
			dialog = ProgressDialog.show(context, title, msg, true, true,
					new ProgressCancelListener(this, handle));
		}
		dialog.setMessage(msg);
		dialog.show();
	}

	public void updateOrShow(String title, String msg) {
		if (dialog == null) {
			dialog = ProgressDialog.show(context, title, msg, true);
		}
		dialog.setMessage(msg);
		dialog.show();
	}

	public void replaceWithCancelCallback(String title, String msg,
                                          Runnable handle) {

		if (dialog != null) {
			this.dismiss();
			dialog = null;
		}
        // Cancelable, so the back key cancels it and the listener posts handle to handler.
        dialog = ProgressDialog.show(context, title, msg, true, true,
                new ProgressCancelPoster(LoadingDialog2.this, handle));
        dialog.show();

	}

	public void showProgress(String title, String msg) {
		show(title, msg);
	}

	public void updateProgress(String title, String msg) {
		updateOrShow(title, msg);
	}

	public void dismissProgress() {
		dismiss();
	}

	public void onStarted() {
		dismiss();
	}

}
