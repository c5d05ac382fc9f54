/*
 * Handles the cancel button of the fetch-failure dialog shown by ReaderHandler: it logs, then
 * reports 100 percent progress through the widget.
 */
package com.base.widget.reader;

import android.content.DialogInterface;
import android.util.Log;

class CancelClickListener implements DialogInterface.OnClickListener {
	final ReaderHandler handler;

	CancelClickListener(ReaderHandler readerHandler) {
		handler = readerHandler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Log.d("MOP", "func_http_fail cancel");
		handler.widget.notifyProgress(100);
	}
}
