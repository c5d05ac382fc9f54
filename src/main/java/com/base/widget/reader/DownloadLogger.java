/*
 * Download requests from the reader WebView are only logged, one line per field; nothing is
 * fetched or saved here.
 */
package com.base.widget.reader;

import android.util.Log;
import android.webkit.DownloadListener;

class DownloadLogger implements DownloadListener {
	final ReaderWidget widget;
	
	DownloadLogger(ReaderWidget readerWidget){
		widget = readerWidget;
	}
	
	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength)
	{
		Log.i("onDownloadStart", "url:"+url);
		Log.i("onDownloadStart", "userAgent:"+userAgent);
		Log.i("onDownloadStart", "contentDisposition:"+contentDisposition);
		Log.i("onDownloadStart", "mimetype:"+mimetype);
		Log.i("onDownloadStart", "contentLength:"+contentLength);
	}
}
