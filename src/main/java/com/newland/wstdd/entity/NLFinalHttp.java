/*
 * Extends FinalHttp with a POST that sends one fresh random token both as a csrf_token cookie and
 * as a request parameter.
 */
package com.newland.wstdd.entity;

import java.util.UUID;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class NLFinalHttp extends FinalHttp {

	public void post(String url, AjaxParams params,
			AjaxCallBack<? extends Object> cb, String cookie) {
		// A random UUID without dashes, 32 hex characters, new on every call.
		String sessionId = UUID.randomUUID().toString().replaceAll("-", "");
		if (cookie == null || cookie.length() == 0) {
			cookie = "";
		} else {
			// "a=1" becomes "a=1; csrf_token=<token>", and an empty or null cookie becomes just
			// "csrf_token=<token>".
			cookie += "; ";
		}
		cookie += "csrf_token=" + sessionId;
		addHeader("Cookie", cookie);
		params.put("csrf_token", sessionId);
		post(url, params, cb);
	}
}
