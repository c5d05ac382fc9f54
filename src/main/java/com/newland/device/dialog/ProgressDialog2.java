package com.newland.device.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.newland.distribution2.R;

/**
 * Values set before onCreate are kept in fields and replayed once the ProgressBar exists. After
 * that, setters write straight to the bar.
 */
public class ProgressDialog2 extends CustomAlertDialog {
	private ProgressBar progressBar;
	private TextView messageView;

	private int style = ProgressDialog.STYLE_SPINNER;
	private int progress;
	private int secondaryProgress;
	private int max;
	private int progressIncrement;
	private int secondaryIncrement;
	private Drawable progressDrawable;
	private Drawable indeterminateDrawable;
	private CharSequence message2;
	private boolean indeterminate;

	private boolean shown;

	private Handler handler;

	public ProgressDialog2(Context context) {
		this(context, 0);
	}

	/**
	 * The theme argument does not reach the parent. The dialog always uses the style that
	 * CustomAlertDialog passes to Dialog.
	 */
	public ProgressDialog2(Context context, int theme) {
		super(context);
	}

	public static ProgressDialog2 showProgressDialog(Context context,
			CharSequence title, CharSequence message) {
		return showIndeterminateProgressDialog(context, title, message, false);
	}

	public static ProgressDialog2 showIndeterminateProgressDialog(
			Context context, CharSequence title, CharSequence message,
			boolean indeterminate) {
		return showCancelableProgressDialog(context, title, message,
				indeterminate, false, null);
	}

	/**
	 * Every factory method ends here. The dialog has no title panel and is already showing when it
	 * is returned.
	 */
	public static ProgressDialog2 showCancelableProgressDialog(Context context,
			CharSequence title, CharSequence message, boolean indeterminate,
			boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		ProgressDialog2 dialog = new ProgressDialog2(context);
		dialog.setMessage(message);
		dialog.setIndeterminate(indeterminate);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.hideTopPanel();
		// getWindow is available right after construction, so gravity is set before show.
		dialog.getWindow().setGravity(Gravity.CENTER);

		dialog.show();
		return dialog;
	}

	/**
	 * Only the horizontal style posts to the handler. The spinner style does nothing here.
	 */
	private void updateButtons() {

		if (style == ProgressDialog.STYLE_HORIZONTAL) {
			handler.sendEmptyMessage(0);
		}

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CustomAlertDialog setMessage(CharSequence message) {
		// Before onCreate, the text is parked in message2. Spinner style skips super.setMessage,
		// so contentType stays on the custom progress view instead of switching to a plain message
		// view.
		if (progressBar != null) {
			
				if (style == ProgressDialog.STYLE_HORIZONTAL) {
					super.setMessage(message);
				} else {
					messageView.setText(message);
				
			}
		} else {
			message2 = message;
		}
		return this;
	}

	/**
	 * Sets the current progress.
	 * 
	 * @param value
	 *            the current progress
	 */
	public void setProgress(int value) {
		// Applied to the bar once it exists. Before onCreate the value is only stored and replayed
		// there.
		if (progressBar != null) {
			progressBar.setProgress(value);
			updateButtons();
		} else {
			progress = value;
		}
	}

	/**
	 * Change the indeterminate mode for this progress dialog. If the dialog is
	 * in indeterminate mode, the progress is ignored.
	 * 
	 * @param indeterminate
	 *            the new indeterminate mode
	 */
	public void setIndeterminate(boolean indeterminate) {
		if (progressBar != null) {
			progressBar.setIndeterminate(indeterminate);
		} else {
			this.indeterminate = indeterminate;
		}
	}

	/**
	 * <p>
	 * Set the drawable used for the progress dialog for the "determinate"
	 * state. If the dialog is in other states, such as indeterminate mode, a
	 * different drawable will be used.
	 * </p>
	 * 
	 * @param d
	 *            the new drawable
	 * @see #setIndeterminateDrawable(android.graphics.drawable.Drawable)
	 */
	public void setProgressDrawable(Drawable d) {
		if (progressBar != null) {
			progressBar.setProgressDrawable(d);
		} else {
			progressDrawable = d;
		}
	}

	/**
	 * <p>
	 * Set the drawable used for the progress dialog for the "indeterminate"
	 * state. If the dialog is in other states, such as "determinate" mode, a
	 * different drawable will be used.
	 * </p>
	 * 
	 * @param d
	 *            the new drawable
	 * @see #setProgressDrawable(android.graphics.drawable.Drawable)
	 */
	public void setIndeterminateDrawable(Drawable d) {
		if (progressBar != null) {
			progressBar.setIndeterminateDrawable(d);
		} else {
			indeterminateDrawable = d;
		}
	}

	/**
	 * Sets the secondary progress for the progress dialog.
	 * 
	 * @param secondaryProgress
	 *            the current secondary progress
	 */
	public void setSecondaryProgress(int secondaryProgress) {
		if (progressBar != null) {
			progressBar.setSecondaryProgress(secondaryProgress);
			updateButtons();
		} else {
			this.secondaryProgress = secondaryProgress;
		}
	}

	/**
	 * Sets the maximum allowed progress value.
	 * 
	 * @param max
	 *            maximum value
	 */
	public void setMax(int max) {
		if (progressBar != null) {
			progressBar.setMax(max);
			updateButtons();
		} else {
			this.max = max;
		}
	}

	/**
	 * Increments the current progress value.
	 * 
	 * @param diff
	 *            the amount by which the current progress will be increased
	 */
	public void incrementProgress(int diff) {
		if (progressBar != null) {
			progressBar.incrementProgressBy(diff);
			updateButtons();
		} else {
			// Increments made before creation accumulate. For example, +10 then +5 is stored as 15
			// and applied once in onCreate.
			progressIncrement += diff;
		}
	}

	/**
	 * Increments the current secondary progress value.
	 * 
	 * @param diff
	 *            the amount by which the current secondary progress will be
	 *            increased
	 */
	public void incrementSecondaryProgress(int diff) {
		if (progressBar != null) {
			progressBar.incrementSecondaryProgressBy(diff);
			updateButtons();
		} else {
			secondaryIncrement += diff;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// In horizontal style no progress view is inflated. progressBar stays null, so the replay
		// below only re-stores the values.
		if (style != ProgressDialog.STYLE_HORIZONTAL) {
			View view = inflater.inflate(R.layout.progress_dialog, null);
			progressBar = (ProgressBar) view.findViewById(R.id.progress);
			messageView = (TextView) view.findViewById(R.id.message);

			setCustomView(view);
		}

		if (max > 0) {
			setMax(max);
		}
		if (progress > 0) {
			setProgress(progress);
		}
		if (secondaryProgress > 0) {
			setSecondaryProgress(secondaryProgress);
		}
		if (progressIncrement > 0) {
			incrementProgress(progressIncrement);
		}
		if (secondaryIncrement > 0) {
			incrementSecondaryProgress(secondaryIncrement);
		}
		if (progressDrawable != null) {
			setProgressDrawable(progressDrawable);
		}
		if (indeterminateDrawable != null) {
			setIndeterminateDrawable(indeterminateDrawable);
		}
		if (message2 != null) {
			setMessage(message2);
		}
		// Indeterminate mode is always replayed, including false.
		setIndeterminate(indeterminate);
		updateButtons();
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onStart() {
		super.onStart();
		// shown tracks whether the window is started.
		shown = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		shown = false;
	}
}
