/*
 * Builds a WebViewActivity with a user already logged in. The constructor starts StubServer on a
 * free port, sets up the phone's permissions, task and GPS, and registers PHONE. It then logs in
 * over plain HTTP and stores the returned sessionKey encrypted in prefs. open() must come after
 * the constructor: it starts the activity and keeps the JavaScriptInterface that the activity
 * registered under "tdd". js() and next() then poll the main looper until the app reacts, and
 * stop() ends both the activity and the server.
 */
package com.newland.wstdd.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.newland.wstdd.entity.Contant;
import com.newland.wstdd.entity.JavaScriptInterface;
import com.newland.wstdd.start.AppRunner;
import com.newland.wstdd.travel.utils.PrefsUtils;

import org.robolectric.RuntimeEnvironment;

/** A logged-in user's page in WebViewActivity, the server stand-in (on a free port) behind it. */
class WebPage {
	static final String PHONE = "13900000001";
	final AppRunner app = new AppRunner();
	final Application ctx = RuntimeEnvironment.getApplication();
	WebViewActivity page;
	JavaScriptInterface tdd;

	WebPage() throws Exception {
		app.startTestServer();
		app.hostPhone();
		app.registerUser(PHONE, "Aa123456");
		JSONObject r = app.post("/sysUserInfo/channelLogin", "mobilePhone", PHONE, "password", "Aa123456", "login_type", "1");
		// The key is written before open() runs, so it is already in prefs when the activity is
		// created.
		PrefsUtils.putEncryptedString(ctx, Contant.cacheName, Contant.SESSIONKEY, r.getJSONObject("data").getString("sessionKey"));
	}

	WebPage open(String url, String title) throws Exception {
		page = (WebViewActivity) app.start(new Intent(ctx, WebViewActivity.class).putExtra("url", url).putExtra("title", title));
		tdd = (JavaScriptInterface) shadowOf(page.webView).getJavascriptInterface("tdd");
		return this;
	}

	/** Lets the app work until the page is called back with javascript:prefix...; returns the last URL loaded. */
	String js(String prefix) throws Exception {
		return js(prefix, "");
	}

	/** As js(prefix), for a callback that also holds part. */
	String js(String prefix, String part) throws Exception {
		// 200 rounds of 25 ms give the app about 5 s. The sleeps let background threads finish and
		// post their results to the main looper before the next idle().
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			String url = shadowOf(page.webView).getLastLoadedUrl();
			// With the default part "", contains() is always true, so only the prefix decides the
			// match.
			if (url != null && url.startsWith("javascript:" + prefix) && url.contains(part)) {
				return url;
			}
			Thread.sleep(25);
		}
		// On timeout this returns whatever URL was loaded last, possibly null, so the caller's
		// assertion shows what actually arrived.
		return shadowOf(page.webView).getLastLoadedUrl();
	}

	/** Lets the app work until it starts an activity; returns its intent (null if none). */
	Intent next() throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// getNextStartedActivity removes the intent from the queue, so a second call will not
			// see the same start again.
			Intent next = shadowOf(ctx).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(25);
		}
		return null;
	}

	void stop() {
		app.stop();
	}
}
