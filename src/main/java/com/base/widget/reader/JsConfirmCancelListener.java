/*
 * Handles the cancel button of the confirm dialog from DialogChromeClient; cancelling the held
 * JsResult makes the page's confirm call return false.
 */
package com.base.widget.reader;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsConfirmCancelListener implements DialogInterface.OnClickListener {
	final DialogChromeClient chromeClient;
	
	private final JsResult result;
	JsConfirmCancelListener(DialogChromeClient dialogChromeClient, JsResult r)
	{
		chromeClient = dialogChromeClient;
		result = r;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		result.cancel();
	}
	
}
