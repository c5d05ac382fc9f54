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
	private static String escapeJs(String s) {
		String text = String.valueOf(s);
		StringBuilder sb = new StringBuilder(text.length() + 16);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == ' ') {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}
	private static boolean isCallbackName(String name) {
		return name != null && CALLBACK_NAME.matcher(name).matches();
	}
	@Override
	public void run() {
		if (!isCallbackName(activity.postCallback)) {
			return;
		}
		activity.webView.loadUrl("javascript:" + activity.postCallback + "('" + escapeJs(result) + "')");
	}
}
