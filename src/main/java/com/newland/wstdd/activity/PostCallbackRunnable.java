/*
 * Sends a JSON object to the page's JavaScript function named by postCallback, first checking that
 * the name is a plain dotted identifier.
 */
package com.newland.wstdd.activity;

import com.alibaba.fastjson.JSONObject;

import java.util.regex.Pattern;

class PostCallbackRunnable implements Runnable {
	private static final Pattern CALLBACK_NAME = Pattern
			.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
	final WebViewActivity activity;
	private final JSONObject obj;
	PostCallbackRunnable(WebViewActivity activity, JSONObject obj) {
		this.activity=activity;
		this.obj=obj;
	}
	private static boolean isCallbackName(String name) {
		return name != null && CALLBACK_NAME.matcher(name).matches();
	}
	public void run() {
		if (!isCallbackName(activity.postCallback)) {
			return;
		}
		// The JSON text is passed through WebViewActivity.string2Json before it is wrapped in
		// single quotes as the JS argument.
		activity.webView.loadUrl("javascript:" + activity.postCallback + "('"
				+ WebViewActivity.string2Json(obj.toJSONString()) + "')");
	}
}
