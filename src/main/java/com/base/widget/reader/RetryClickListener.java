/*
 * Handles the retry button of the fetch-failure dialog: it starts a new FetchThread for the URL
 * that failed, and that thread reports back to the same handler.
 */
package com.base.widget.reader;

import android.content.DialogInterface;
import android.util.Log;

class RetryClickListener implements DialogInterface.OnClickListener {
	final ReaderHandler handler;

	private final String rrl;

	RetryClickListener(ReaderHandler readerHandler, String rrl2) {
		handler = readerHandler;
		rrl = rrl2;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Log.d("MOP", "func_http_fail retry");
		handler.widget.fetchAsync(rrl);
	}
}
