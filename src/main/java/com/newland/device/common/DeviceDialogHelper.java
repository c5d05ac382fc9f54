package com.newland.device.common;

import android.content.Context;
import android.os.Handler;

import com.base.utils.dialog.LoadingDialog2;
import com.newland.device.dialog.ProgressDialog2;

/**
 * Holds at most one progress dialog. dismiss clears the reference, so the next show creates a new
 * one.
 */
public class DeviceDialogHelper extends LoadingDialog2 {

	private ProgressDialog2 dialog = null;
	private Context context;
	/**
	 * Cancel commands are posted on this handler. While it is null, they are dropped.
	 */
	Handler handler;

	/**
	 * @param context
	 */
	public DeviceDialogHelper(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * 显示请稍后...对话框
	 */
	@Override
	public void show(String title, String message) {
		// show always replaces any current dialog with a new, non-cancellable one.
		if (dialog != null) {
			dismiss();
		}
		dialog = ProgressDialog2.showIndeterminateProgressDialog(context,
				title, message, true);

		dialog.show();
	}

	/**
	 * @param title
	 *            title
	 * @param message
	 *            message
	 * @param cmd
	 *            if dialog is canceled, cmd will be run
	 */
	@Override
	public void showWithCancelCallback(String title, String message,
			final Runnable cmd) {

		// An existing dialog is reused. In that case the title and the new cmd are ignored and
		// only the message changes.
		if (dialog == null) {
			dialog = ProgressDialog2.showCancelableProgressDialog(context,
					title, message, true, true, new CancelRunnableListener(
							this, cmd));
		}

		dialog.setMessage(message);
		dialog.show();
	}

	/**
	 * Update dialog message information. If not showing, will display the
	 * dialog.
	 * 
	 * @param title
	 *            String, dialog title
	 * @param message
	 *            String, update message
	 */
	@Override
	public void updateOrShow(String title, String message) {
		if (dialog == null) {
			dialog = ProgressDialog2.showIndeterminateProgressDialog(context,
					title, message, true);
		}
		dialog.setMessage(message);
		dialog.show();
	}

	@Override
	public void replaceWithCancelCallback(String title, String message,
			final Runnable cmd) {

		// Always builds a new cancellable dialog, so the new cmd takes effect.
		if (dialog != null) {
			dismiss();
		}
		dialog = ProgressDialog2.showCancelableProgressDialog(context, title,
				message, true, true, new CancelRunnableAltListener(this, cmd));
		dialog.show();
	}
}
