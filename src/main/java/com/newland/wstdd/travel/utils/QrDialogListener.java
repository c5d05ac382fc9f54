/*
 * Opens the QR-code popup when the custom logo in the share panel is tapped. It renders the share
 * link into the popup's image, shows the popup centred over the anchor view, and wires the save
 * and cancel buttons to listeners that get the same window.
 */
package com.newland.wstdd.travel.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.newland.distribution2.R;

class QrDialogListener implements View.OnClickListener {
	final ShareUtils shareUtils;
	private final Activity activity;
	private final JSONObject shareObject;
	private final View anchorView;
	private final View hideView;

	QrDialogListener(ShareUtils shareUtils, Activity shareUtils1, JSONObject jsonObject, View androidViewView, View topView) {
		this.shareUtils = shareUtils;
		this.activity =shareUtils1;
		this.shareObject = jsonObject;
		this.anchorView = androidViewView;
		this.hideView = topView;
	}

	@Override
	public void onClick(View v) {
		LayoutInflater layoutInflater = activity.getLayoutInflater();
		// Inflated with no parent, so the popup supplies the layout parameters.
		View v2 = layoutInflater.inflate(R.layout.qcode_dialog_layout, null, false);
		ImageView imageView= (ImageView) v2.findViewById(R.id.qc);
		Button confire = (Button) v2.findViewById(R.id.confire);
		Button cancel = (Button) v2.findViewById(R.id.cancel);
		// Fills the image and sets ShareUtils.qrBitmap, which the confirm listener later saves; an
		// empty or missing link leaves both untouched.
		shareUtils.createQrCode(this.shareObject.getString("link"), imageView);
		// The final true makes the popup focusable, so it takes key and touch focus while shown.
		final PopupWindow window = new PopupWindow(v2, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
		WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		// Narrows the popup to the screen width in pixels minus 80; for example, a 1080-pixel-wide
		// display gives a 1000-pixel popup.
		window.setWidth(wm.getDefaultDisplay().getWidth() - 80);
		window.setOutsideTouchable(false);
		window.setTouchable(true);
		window.showAtLocation(anchorView, Gravity. CENTER, 0, 0);
		// Listeners are attached after showing; the touch listener never consumes events.
		v2.setOnTouchListener(new QrDialogTouchListener(this));
		// Unlike showQrDialog, this path does not make the top view visible first, but confirming
		// still hides it.
		confire.setOnClickListener(new QrConfirmListener(this, window, hideView,activity));
		cancel.setOnClickListener(new QrCancelListener(this,window));

	}
}
