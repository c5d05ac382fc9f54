/*
 * A WebViewClient holding a ReaderWidget; ReaderWidget's XML constructor creates it when the
 * open_self attribute is true.
 */
package com.base.widget.reader;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class OverrideUrlClient extends WebViewClient {
	final ReaderWidget widget;
	
	OverrideUrlClient(ReaderWidget readerWidget){
		widget = readerWidget;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		throw new Error("Unresolved compilation problem: \n\tThe method loadUrl(String) in the type WebView is not applicable for the arguments (String, Map<String,String>)\n");
	}
	
}
