/*
 * Robolectric tests of the tdd bridge in WebViewActivity, seen from the page's side. setUp opens
 * H5open.html through the WebPage helper, and tearDown stops it. Each test calls a bridge method
 * on web.tdd and checks one of two outputs. One is the javascript: URL the page was sent back,
 * found with web.js and a prefix. The other is the next activity started, taken with web.next.
 * Some tests also reach into StubServer's user map by reflection, register fake contact and
 * call-log providers, or decrypt the DES token in a remote page's URL.
 */
package com.newland.wstdd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.newland.wstdd.config.HttpClientConfig;
import com.newland.wstdd.entity.BizInfo;
import com.newland.wstdd.entity.Contant;
import com.newland.wstdd.session.UserSession;
import com.newland.wstdd.travel.utils.PrefsUtils;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;

import stubserver.StubServer;

/** The page's side of the tdd bridge in WebViewActivity: the page's call, then the javascript: it gets back. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {
	/**
	 * A new helper per test, so no page or server state carries over.
	 */
	WebPage web;

	@Before
	public void setUp() throws Exception {
		web = new WebPage().open("html/my/H5open.html", "协议");
	}

	@After
	public void tearDown() {
		web.stop();
	}

	@Test
	public void pageOpensWithTitleAndServerButtons() throws Exception {
		assertEquals("协议", web.page.titletxt.getText().toString());
		assertTrue(shadowOf(web.page.webView).getLastLoadedUrl().endsWith("/DistributionCRM/html/my/H5open.html"));
		// After the pop-view data and the 1.5 s of work, the right-hand image on the title bar
		// must be shown.
		web.tdd.setPopViewItemData("{\"callBack\":\"pop\",\"pagecofId\":\"b1\",\"data\":{\"check_in\":\"1\"}}");
		web.app.work(1500);
		assertEquals(View.VISIBLE, web.page.rightImage.getVisibility());
		// a link to the app's server stays in the page; one to an outside site opens in the browser
		WebViewClient client = shadowOf(web.page.webView).getWebViewClient();
		// false means the WebView loads the link itself. true means the client handled it, and
		// web.next then holds the browser intent for the outside URL.
		assertFalse(client.shouldOverrideUrlLoading(web.page.webView, HttpClientConfig.getProperty("remotePath") + "/a.html"));
		assertTrue(client.shouldOverrideUrlLoading(web.page.webView, "https://www.example.com/a.html"));
		assertEquals(Uri.parse("https://www.example.com/a.html"), web.next().getData());
	}

	@Test
	public void infoStorageAndClipboardCallThePageBack() throws Exception {
		web.tdd.getTerminalInfo("info");
		assertTrue(web.js("info(").contains("\"operationSystem\":\"android\""));
		web.tdd.setNativeChash("k1", "v1");
		assertEquals("v1", web.tdd.getNativeChash("k1"));
		// Copying and then pasting checks that the text round-trips through the clipboard.
		web.tdd.clipData("{\"content\":\"复制的字\",\"callback\":\"clip\"}");
		assertEquals("javascript:clip('{\"exeResult\":\"0\"}')", web.js("clip("));
		web.tdd.pasteData("paste");
		assertTrue(web.js("paste(").contains("\"content\":\"复制的字\""));
	}

	@Test
	public void versionReadsTheKeysTheWritersUse() {
		// The version is written as a plain int and the name as an encrypted string; getVersion
		// must read both back under the JSON keys ZipvsersionCode and ZipvsersionName.
		PrefsUtils.putInt(web.ctx, Contant.cacheName, Contant.ZipVesion, 120);
		PrefsUtils.putEncryptedString(web.ctx, Contant.cacheName, Contant.ZipVersionName, "1.0.120");
		JSONObject v = JSON.parseObject(web.tdd.getVersion());
		assertEquals(120, v.getIntValue("ZipvsersionCode"));
		assertEquals("1.0.120", v.getString("ZipvsersionName"));
	}

	@Test
	public void serverPostsHandTheReplyToThePage() throws Exception {
		String remote = HttpClientConfig.getProperty("remotePath");
		web.tdd.commonPostDataJson("{\"url\":\"" + remote + "/messagePublish/getUnReadMsgTotalOnUser\",\"parms\":{},\"errorfn\":\"err\"}");
		String reply = web.js("distributePostData(");
		// The reply arrives as a quoted JSON string inside the javascript: call, so its quotes are
		// escaped, and the Java literal matches the text \"code\":0.
		assertTrue(reply, reply.contains("\\\"code\\\":0"));
		web.tdd.commonPostData(remote + "/messagePublish/getUnReadMsgTotalOnUser", "{}", "ok", "err");
		reply = web.js("ok(");
		assertTrue(reply, reply.contains("\\\"code\\\":0"));
	}

	@Test
	public void expiredSessionOpensLogin() throws Exception {
		// Replacing the session key with a value the server does not know makes the next post be
		// refused, so the login screen opens and the page finishes.
		PrefsUtils.putEncryptedString(web.ctx, Contant.cacheName, Contant.SESSIONKEY, "gone");
		web.tdd.commonPostDataJson("{\"url\":\"" + HttpClientConfig.getProperty("remotePath") + "/pageConf/getPageConf\",\"parms\":{},\"errorfn\":\"err\"}");
		assertEquals(LoginByPwdAcitivity.class.getName(), web.next().getComponent().getClassName());
		assertTrue(web.page.isFinishing());
	}

	@Test
	public void newPageReturnsItsDataToTheFirst() throws Exception {
		WebViewActivity first = web.page;
		// This first call already loads an onBack(...) URL with terminal info. The final check
		// therefore matches on onBack('{"picked so it finds only the returned data.
		web.tdd.getTerminalInfo("onBack");
		web.tdd.startNewActivity("html/b.html", "{\"title\":\"第二页\"}", false);
		Intent second = shadowOf(first).getNextStartedActivityForResult().intent;
		assertEquals("第二页", second.getStringExtra("title"));
		// web.open makes web.page the second page, so it is pointed back at first before the final
		// check.
		web.open("html/b.html", "第二页");
		web.tdd.callbackData("{\"picked\":1}");
		assertTrue(web.page.isFinishing());
		// Hands the second page's result intent to the first page, as its activity result.
		shadowOf(first).receiveResult(second, Activity.RESULT_OK, shadowOf(web.page).getResultIntent());
		web.page = first;
		assertEquals("javascript:onBack('{\"picked\":1}')", web.js("onBack('{\"picked"));
	}

	/** The user's data in a remote page's token (DES, as CryptoUtils.encryptJsonWithKey makes it). */
	private static JSONObject token(String url) throws Exception {
		Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
		// Arrays.copyOf cuts or zero-pads the key bytes to the 8 that DES needs.
		des.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf("YOUR_DES_KEY".getBytes("UTF-8"), 8), "DES"));
		// Only %2B is turned back into '+' before Base64 decoding the text after "token=".
		String t = url.substring(url.indexOf("token=") + 6).replace("%2B", "+");
		return JSON.parseObject(new String(des.doFinal(Base64.getDecoder().decode(t)), "UTF-8"));
	}

	@Test
	public void remotePageTokensCarryThePagesOperatorOnlyForThatPage() throws Exception {
		JSONObject own = new JSONObject();
		own.put("personName", "张三");
		own.put("operator_id", "bop001");
		// The session's own user. The flag-6 page must carry the operator passed in its params
		// (op9), and the flag-4 page must carry this one (bop001).
		UserSession.getInstance().getExtras().put("userParams", own);
		web.tdd.startNewActivity("http://127.0.0.1/p.html?x=1", "{\"title\":\"代办\",\"to_remote_flag\":\"6\",\"orgId\":\"O9\","
				+ "\"personName\":\"赵六\",\"userOperId\":\"op9\"}", true);
		// Runs the activity that startNewActivity asked for, so its loadPage holds the built URL.
		WebViewActivity six = (WebViewActivity) web.app.start(shadowOf(web.page).getNextStartedActivityForResult().intent);
		assertEquals("op9", token(six.loadPage).getString("operator_id"));
		assertEquals("赵六", token(six.loadPage).getString("personName"));
		WebViewActivity four = (WebViewActivity) web.app.start(new Intent(web.ctx, WebViewActivity.class)
				.putExtra("url", "http://127.0.0.1/q.html").putExtra("to_remote_flag", 4));
		assertEquals("bop001", token(four.loadPage).getString("operator_id"));
		assertEquals("张三", token(four.loadPage).getString("personName"));
	}

	@Test
	public void navigationAndSessionCommands() throws Exception {
		web.tdd.goToMainFrame();
		assertEquals(MainActivity.class.getName(), web.next().getComponent().getClassName());
		// The count is expected to end up as the session token, as the string "5".
		web.tdd.setUnReadCount("{\"count\":5}");
		assertEquals("5", UserSession.getInstance().getSessionToken());
		web.tdd.ShowTextButtn("{\"callback\":\"txt\",\"btnText\":\"保存\"}");
		// Idling runs the button update the bridge posted, so the text is set before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("保存", web.page.bt_text.getText().toString());
		web.page.bt_text.performClick();
		assertEquals("javascript:txt('{\"exeResult\":0}')", web.js("txt("));
		web.tdd.loginOut();
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(LoginByPwdAcitivity.class.getName(), web.next().getComponent().getClassName());
		web.tdd.returnBack();
		assertTrue(web.page.isFinishing());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void menuTimingFromThePageReachesTheServer() throws Exception {
		// Reflection down to the stub server's per-user record for WebPage.PHONE. The loop then
		// re-checks this same clickLogs array until the server appends to it, for at most 100 x
		// 100 ms.
		Field ef = StubServer.class.getDeclaredField("endpoints");
		ef.setAccessible(true);
		Object endpoints = ef.get(web.app.server);
		Field uf = endpoints.getClass().getDeclaredField("users");
		uf.setAccessible(true);
		JSONArray logs = ((Map<String, JSONObject>) uf.get(endpoints)).get(WebPage.PHONE).getJSONArray("clickLogs");
		web.tdd.updateMenuEndTime("{\"startName\":\"开户\"}");
		for (int i = 0; i < 100 && logs.isEmpty(); i++) {
			web.app.work(100);
		}
		assertEquals("开户", logs.getJSONObject(0).getString("menuName"));
	}

	@Test
	public void queryMenuReturnsTheSubMenusTheHomePageReceived() throws Exception {
		// The home screen has to load the menus first. queryMenu for b1 must return its sub-menus
		// without the parent item.
		Robolectric.buildActivity(HomeActivity.class).setup();
		web.app.work(1500);
		web.tdd.queryMenu("{\"callback\":\"sub\",\"menuId\":\"b1\"}");
		String r = web.js("sub(");
		assertTrue(r, r.contains("新号开户") && r.contains("补换卡") && !r.contains("号卡办理"));
	}

	@Test
	public void callDialsAndContactsComeFromThePhone() throws Exception {
		// One provider class serves both authorities, and query picks its row by the URI's
		// authority.
		Robolectric.setupContentProvider(Phone.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(Phone.class, CallLog.AUTHORITY);
		web.tdd.CallPhone("{\"phoneNum\":\"10086\",\"callType\":\"2\",\"callBack\":\"call\"}");
		Intent dial = web.next();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:10086", dial.getDataString());
		// the page hears of the call when it ends, not when the watch starts
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) web.ctx.getSystemService(Application.TELEPHONY_SERVICE));
		web.app.work(200);
		// No callback may have arrived before the call state changes. Going off-hook and then idle
		// ends the call, and only that produces call('{"exeResult":0}').
		assertFalse(String.valueOf(shadowOf(web.page.webView).getLastLoadedUrl()).startsWith("javascript:call("));
		phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "10086");
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE, "10086");
		assertEquals("javascript:call('{\"exeResult\":0}')", web.js("call("));
		web.tdd.getContracts("{\"callBack\":\"contacts\"}");
		String r = web.js("contacts(");
		assertTrue(r, r.contains("\"name\":\"张三\"") && r.contains("\"number\":\"13800000000\""));
	}

	@Test
	public void locationComesFromThePhone() throws Exception {
		web.tdd.getBaiDuInfo("{\"callback\":\"loc\"}");
		String r = web.js("loc(");
		assertTrue(r, r.contains("\"exeResult\":0") && r.contains("26.07"));
	}

	@Test
	public void pageDownloadNotifiesThenInstalls() throws Exception {
		// the plug-in the server offers, as the start screen keeps it
		JSONObject offer = web.app.post("/sys/appUpdate/getApkAndZipVersion", "bizType", 1000).getJSONObject("data")
				.getJSONArray("AppUpdateInfo").getJSONObject(0);
		BizInfo biz = new BizInfo();
		biz.setDownPath(offer.getString("downPath"));
		UserSession.getInstance().getExtras().put(offer.getString("bizid"), biz);
		web.tdd.downLoadFromMBOP("{\"name\":\"commodity\",\"notity_id\":7}");
		NotificationManager nm = (NotificationManager) web.ctx.getSystemService(Application.NOTIFICATION_SERVICE);
		Intent install = null;
		boolean notified = false;
		// Polls for at most 200 x 25 ms = 5 s. The OR keeps notified true once any notification
		// was seen, even if it is removed before the install intent appears.
		for (int i = 0; i < 200 && install == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			notified |= shadowOf(nm).size() > 0;
			install = shadowOf(web.ctx).getNextStartedActivity();
			Thread.sleep(25);
		}
		assertTrue(notified);
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	/** The phone's providers: one contact, one answered outgoing call. */
	public static class Phone extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The cursor uses the caller's projection and adds positional rows: two values for
			// contacts, three for the call log. MatrixCursor.addRow throws if the projection has a
			// different number of columns.
			MatrixCursor c = new MatrixCursor(projection);
			if (ContactsContract.AUTHORITY.equals(uri.getAuthority())) {
				c.addRow(new Object[] { "张三", "13800000000" });
			} else {
				c.addRow(new Object[] { "10086", CallLog.Calls.OUTGOING_TYPE, 30 });
			}
			return c;
		}

		/**
		 * The tests only query, so the remaining operations return null or 0 and change nothing.
		 */
		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}
}
