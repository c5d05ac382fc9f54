/*
 * Calls the JavaScript function named by MyApplication.jsCallbackName with a JSON string holding
 * exeResult "0" and flag "2".
 */
package com.newland.wstdd.activity;

import com.alibaba.fastjson.JSONObject;
import com.newland.wstdd.travel.utils.MyApplication;

import java.util.regex.Pattern;

class FlagTwoRunnable implements Runnable{
	private static final Pattern CALLBACK_NAME = Pattern
			.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
	final WebViewActivity activity;
	FlagTwoRunnable(WebViewActivity activity){
		this.activity=activity;
	}
	private static boolean isCallbackName(String name) {
		return name != null && CALLBACK_NAME.matcher(name).matches();
	}
	@Override
	public void run() {
		// Same dotted-identifier check as the other callback runners: an empty, null or
		// non-matching name skips the call.
		if (!isCallbackName(MyApplication.jsCallbackName)) {
			return;
		}
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("exeResult", "0");
		jsonObject.put("flag", "2");
		// The fixed JSON has no quote characters, so wrapping it in single quotes keeps it one JS
		// string argument.
		activity.webView.loadUrl("javascript:" + MyApplication.jsCallbackName + "('"
				+ jsonObject.toJSONString() + "')");
	}
}
