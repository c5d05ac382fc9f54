/*
 * Logs a ReaderWidget's page and key events and decides how link clicks load. A link that does not
 * contain the widget's baseUrl falls through to WebView's own loading, and so does any link while
 * the widget is not in local-data mode. A matching link in local-data mode is taken over. With
 * openCache on and a callback set, the link goes to ReaderCallback.load together with baseUrl.
 * Otherwise it is fetched into this widget by FetchThread.
 */
package com.base.widget.reader;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.base.utils.log.Logger;

class LoggingWebViewClient extends WebViewClient {
	final ReaderWidget widget;

	LoggingWebViewClient(ReaderWidget readerWidget) {
		widget = readerWidget;
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		Logger.log("onLoadResource:" + url);
		super.onLoadResource(view, url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		Logger.log("onPageFinished:" + url);
		super.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		Logger.log("onPageStarted:" + url);
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
		Log.i("reader", "shouldOverrideKeyEvent:" + event.getKeyCode());

		return super.shouldOverrideKeyEvent(view, event);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String subUrl) {
		Log.i("reader", "shouldOverrideUrlLoading:" + subUrl);
		if (widget.baseUrl == null || !subUrl.contains(widget.baseUrl)) {
			return super.shouldOverrideUrlLoading(view, subUrl);
		}

		if (widget.getUseLocalData()) {
			Log.i("reader", "getUseLocalData():" + widget.getUseLocalData());
			Log.i("reader", "readerWidget.openCache:" + widget.openCache);
			if (widget.openCache && widget.readerInterface != null) {
				synchronized (widget.readerInterface) {
					String newUrl = subUrl;
					widget.readerInterface.load(newUrl, widget.baseUrl);
				}
			} else {
				widget.fetchAsync(subUrl);
			}
		} else {
			return super.shouldOverrideUrlLoading(view, subUrl);
		}
		// Returning true stops WebView from loading the link itself, because this client has
		// already started the load.
		return true;
	}

}
