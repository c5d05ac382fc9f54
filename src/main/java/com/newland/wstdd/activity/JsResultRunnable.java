/*
 * Passes a result string to the JavaScript function named by the activity's postCallback, which
 * must be a dotted identifier before anything runs.
 */
package com.newland.wstdd.activity;

import java.util.regex.Pattern;

class JsResultRunnable implements Runnable {
	private static final Pattern CALLBACK_NAME = Pattern
			.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
	final WebViewActivity activity;
	private final String result;
	JsResultRunnable(WebViewActivity activity, String result) {
		this.activity=activity;
		this.result=result;
	}
	private static boolean isCallbackName(String name) {
		return name != null && CALLBACK_NAME.matcher(name).matches();
	}
	@Override
	public void run() {
		if (!isCallbackName(activity.postCallback)) {
			return;
		}
		// The result is escaped by ResultDataRunnable.escapeJsString before it is placed between
		// the single quotes of the JS argument.
		activity.webView.loadUrl("javascript:" + activity.postCallback + "('" + ResultDataRunnable.escapeJsString(result) + "')");
	}
}
