/*
 * Runs on the WebView's thread after a share to WechatMoments.NAME and passes the tagged link to
 * the page's appShareCallBack function.
 */
package com.newland.wstdd.travel.utils;

import android.webkit.WebView;

import com.alibaba.fastjson.JSON;

class WechatMomentsCallbackRunnable implements Runnable {
	final ShareCallback shareCallback;
	private final WebView webView;
	private final String link;

	WechatMomentsCallbackRunnable(ShareCallback shareCallback, WebView webView, String s) {
		this.shareCallback = shareCallback;
		this.webView= webView;
		this.link = s;
	}

	@Override
	public void run() {
		// Serialized as a string literal, with each % turned into %25 so URL decoding of the
		// javascript: URL returns the link's escapes exactly.
		webView.loadUrl("javascript:appShareCallBack(" + JSON.toJSONString(link).replace("%", "%25") + ")");
	}
}
