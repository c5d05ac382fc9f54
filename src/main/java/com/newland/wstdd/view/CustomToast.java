/*
 * Constructing this class immediately shows a long toast with the given message, centred on screen
 * and built through Toast.makeText.
 */
package com.newland.wstdd.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class CustomToast extends Toast {

	public CustomToast(Context context, String msg) {
		super(context);
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	

}
