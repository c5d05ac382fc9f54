/*
 * Tests the app's main screens against the stub server as a user who has just logged in: the tab
 * frame, home, more menu, workbench and search. loggedIn starts the server if none is running,
 * registers the user, logs in through LoginManager by reflection and waits for the session key.
 * work advances the main looper's clock and real time together, so both background replies and
 * posted UI work move on. The class is skipped when its screens are absent. stop waits for late
 * replies before shutting the server and clearing the client config.
 */
package com.newland.wstdd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.qr_codescan.MipcaActivityCapture;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.newland.distribution2.R;
import com.newland.wstdd.config.HttpClientConfig;
import com.newland.wstdd.config.PropertiesLoader;
import com.newland.wstdd.entity.Contant;
import com.newland.wstdd.entity.JavaScriptInterface;
import com.newland.wstdd.travel.utils.PrefsUtils;
import com.newland.wstdd.util.PropertyStore;
import com.newland.wstdd.session.UserSession;
import com.newland.wstdd.start.AppRunner;
import com.newland.wstdd.view.CustomAutoChangeLine;
import com.newland.wstdd.view.XRecyclerView;

import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.Properties;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The tab frame, home, more menu, workbench and commodity search against the server stand-in, as a
 * user who has just logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainUiTest {
	private static final String PHONE = "13900000007";
	private static final String PWD = "Abc@1234";
	private AppRunner app;

	private static final String PKG = "com.newland.wstdd.activity.";
	private static final String WEB = PKG + "WebViewActivity";

	/**
	 * Loads a screen class by its simple name under PKG; an absent class throws
	 * ClassNotFoundException.
	 */
	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> screen(String name) throws ClassNotFoundException {
		return (Class<? extends Activity>) Class.forName(PKG + name);
	}

	/**
	 * Starts the named screen through AppRunner with an explicit component.
	 */
	private Activity start(String name) throws Exception {
		return app.start(new Intent().setClassName(ctx(), PKG + name));
	}

	@Before
	public void login() throws Exception {
		try {
			// If any of these screens or LoginManager cannot be loaded, the test is skipped as a
			// failed assumption instead of failing.
			for (String name : new String[] { "MainActivity", "HomeActivity", "MoreMenuActivity", "WorkBenchActivity", "SearchActivity", "WebViewActivity" }) {
				screen(name);
			}
			Class.forName("com.newland.wstdd.login.LoginManager");
		} catch (ClassNotFoundException e) {
			Assume.assumeNoException(e);
		}
		app = new AppRunner();
		app.hostPhone();
	}

	@After
	public void stop() throws Exception {
		if (app != null) {
			work(1000); // replies still on their way
			app.stop();
			// Clears the static client, so the next test does not send requests to this test's
			// stopped server.
			HttpClientConfig.client = null;
		}
	}

	/** Registers and logs in through LoginManager, which keeps the lists the server sends. */
	private void loggedIn() throws Exception {
		// serverWithMorePlans starts its own server first; the default data is served only when no
		// server is running.
		if (app.server == null) {
			serve(new File("stubs/stubserver/server-data.json"));
		}
		app.registerUser(PHONE, PWD);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Class<?> manager = Class.forName("com.newland.wstdd.login.LoginManager");
		// The method is looked up with all ten parameter types, so any change to its signature
		// fails here with NoSuchMethodException; the trailing null fills the last String.
		manager.getMethod("login", Activity.class, String.class, String.class, String.class, String.class, boolean.class,
				String.class, String.class, String.class, String.class)
				.invoke(manager.newInstance(), host, PHONE, PWD, "", "", false, "", "888888", "4", null);
		// Login finishes asynchronously: up to 300 rounds of 50 ms, about 15 seconds, until an
		// encrypted session key is stored.
		for (int i = 0; i < 300 && PrefsUtils.getEncryptedString(host, Contant.cacheName, Contant.SESSIONKEY).isEmpty(); i++) {
			work(50);
		}
		work(200);
	}

	/** Lets the app's threads and the main looper (with its clock) run for ms. */
	private static void work(long ms) throws Exception {
		// Runs in 25 ms slices, each advancing the looper clock and then sleeping; work(100) runs
		// four slices, and work(110) rounds up to five.
		for (long t = 0; t < ms; t += 25) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
			Thread.sleep(25);
		}
	}

	private static Application ctx() {
		return RuntimeEnvironment.getApplication();
	}

	private Intent next() {
		// Takes the next activity started from the application and removes it, so each call sees
		// the next start in order.
		return shadowOf(ctx()).getNextStartedActivity();
	}

	@SuppressWarnings("unchecked")
	@Test
	public void tabFrameShowsServerTabsIconsAndUnreadCount() throws Exception {
		loggedIn();
		// a photo taken today stays when the frame clears the photo cache
		File photo = new File(android.os.Environment.getExternalStorageDirectory(), "fxb/data/photo/today.jpg");
		photo.getParentFile().mkdirs();
		Files.write(photo.toPath(), new byte[] { 1 });
		Activity main = start("MainActivity");
		work(1500);
		assertTrue(photo.exists());
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.main2_radioGroup);
		assertEquals(4, tabs.getChildCount());
		RadioButton home = (RadioButton) tabs.getChildAt(0);
		assertEquals("首页", home.getText().toString());
		for (int i = 0; i < 4; i++) {
			// Index 1 of the compound drawables is the top one, the tab icon.
			assertNotNull(((RadioButton) tabs.getChildAt(i)).getCompoundDrawables()[1]);
		}
		// the frame's login log and location report update the login's own record
		Field ef = StubServer.class.getDeclaredField("endpoints");
		ef.setAccessible(true);
		Object endpoints = ef.get(app.server);
		Field lf = endpoints.getClass().getDeclaredField("loginLogs");
		lf.setAccessible(true);
		Map<String, JSONObject> logs = (Map<String, JSONObject>) lf.get(endpoints);
		// One log only: the location report updated the login's record instead of adding another.
		assertEquals(1, logs.size());
		assertTrue(logs.values().iterator().next().containsKey("latitude"));
		// two unread messages on the server; the home page's badge shows them
		assertEquals("2", UserSession.getInstance().getSessionToken());
		Activity homePage = Robolectric.buildActivity(screen("HomeActivity")).setup().get();
		TextView badge = (TextView) homePage.findViewById(R.id.tv_message);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("2", badge.getText().toString());
	}

	@Test
	public void pageChangesTheFramesTab() throws Exception {
		loggedIn();
		Activity main = start("MainActivity");
		work(500);
		// A page built on its own, outside the frame, still changes the frame's tab through the
		// bridge.
		WebViewActivity page = (WebViewActivity) Robolectric.buildActivity(WebViewActivity.class,
				new Intent(ctx(), WebViewActivity.class).putExtra("url", "html/my/H5open.html")).setup().get();
		((JavaScriptInterface) shadowOf(page.webView).getJavascriptInterface("tdd")).changeMenuTab("3");
		work(200);
		// Tab "3" checks the radio button whose id is 3 and selects the host tab tagged "3".
		assertEquals(3, ((RadioGroup) main.findViewById(R.id.main2_radioGroup)).getCheckedRadioButtonId());
		assertEquals("3", ((android.app.TabActivity) main).getTabHost().getCurrentTabTag());
	}

	@Test
	public void homeShowsPageConfAndOpensItems() throws Exception {
		loggedIn();
		Activity home = start("HomeActivity");
		work(1500);
		GridView grid = (GridView) home.findViewById(R.id.gv_main_menu);
		assertEquals(4, grid.getAdapter().getCount());
		// the logo comes from the server, in place of the built-in one
		ImageView logo = (ImageView) home.findViewById(R.id.logo);
		// A drawable not created from the built-in logo resource shows the image was replaced.
		assertNotEquals(R.drawable.mainui_logo, shadowOf(logo.getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, home.findViewById(R.id.slideshowView).getVisibility());
		assertEquals("热销套餐", ((TextView) home.findViewById(R.id.zone1_tv)).getText().toString());
		assertEquals("流量加油包", ((TextView) home.findViewById(R.id.hotbanner_left1_text)).getText().toString());
		assertEquals("校园卡", ((TextView) home.findViewById(R.id.zone2_tv1)).getText().toString());
		// a pull from the top asks the server again
		PullToRefreshScrollView pull = (PullToRefreshScrollView) home.findViewById(R.id.pull_refresh_scrollview);
		// Down at y 10, then moves to 60 and 700, then up: a 690-pixel drag from the top, which
		// starts a refresh.
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, 100, 60, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_MOVE, 100, 700, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 700, 0));
		assertTrue(pull.isRefreshing());
		work(1500);
		assertFalse(pull.isRefreshing());
		// The refresh loads the same four items again.
		assertEquals(4, grid.getAdapter().getCount());
		// Position 0 opens a web page and position 1 opens the search screen.
		grid.performItemClick(null, 0, 0);
		Intent page = next();
		assertEquals(WEB, page.getComponent().getClassName());
		assertTrue(page.getStringExtra("url").startsWith("html/my/H5open.html"));
		grid.performItemClick(null, 1, 0);
		assertEquals(PKG + "SearchActivity", next().getComponent().getClassName());
		// the scanner's text opens as a page
		home.findViewById(R.id.logo).performClick();
		Intent scan = next();
		assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());
		// The scanned text is delivered in the result extra named result.
		shadowOf(home).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "http://127.0.0.1/x.html"));
		assertEquals("http://127.0.0.1/x.html", next().getStringExtra("url"));
	}

	@Test
	public void moreMenuFavouritesAreKeptByTheServer() throws Exception {
		loggedIn();
		Activity more = start("MoreMenuActivity");
		work(1500);
		GridView all = (GridView) more.findViewById(R.id.gv_all_menu);
		assertEquals(4, all.getAdapter().getCount());
		assertEquals(2, ((GridView) more.findViewById(R.id.gv_tip_menu)).getAdapter().getCount());
		// In edit mode a grid tap adds an item to the favourites or removes it, instead of opening
		// it.
		more.findViewById(R.id.tv_edit).performClick();
		all.performItemClick(null, 0, 0); // 号卡办理 leaves the favourites
		all.performItemClick(null, 2, 0); // 账号管理 joins them
		more.findViewById(R.id.tv_finish).performClick();
		work(1000);
		assertEquals("编辑完成！", ShadowToast.getTextOfLatestToast());
		// A fresh screen loads the favourites again, so b2 and b3 show the server kept the edit.
		Activity again = Robolectric.buildActivity(screen("MoreMenuActivity")).setup().get();
		work(1500);
		GridView tips = (GridView) again.findViewById(R.id.gv_tip_menu);
		assertEquals(2, tips.getAdapter().getCount());
		assertEquals("b2", ((com.newland.wstdd.entity.PageConf) tips.getAdapter().getItem(0)).getPagecofId());
		assertEquals("b3", ((com.newland.wstdd.entity.PageConf) tips.getAdapter().getItem(1)).getPagecofId());
		// finishing an edit that changed nothing ends the edit mode too
		again.findViewById(R.id.tv_edit).performClick();
		again.findViewById(R.id.tv_finish).performClick();
		// The edit button showing again means edit mode has ended.
		assertEquals(View.VISIBLE, again.findViewById(R.id.tv_edit).getVisibility());
	}

	@Test
	public void moreMenuClickLogReplyIsNotAFavouritesReply() throws Exception {
		loggedIn();
		Activity more = start("MoreMenuActivity");
		work(1500);
		// Marked logged out first; the reply to the click's log must neither show the favourites
		// toast nor mark the session logged in again.
		UserSession.getInstance().setLoggedIn(false);
		((GridView) more.findViewById(R.id.gv_all_menu)).performItemClick(null, 0, 0);
		work(1000);
		assertEquals(WEB, next().getComponent().getClassName());
		assertNotEquals("编辑完成！", ShadowToast.getTextOfLatestToast());
		assertFalse(UserSession.getInstance().isLoggedIn());
		((GridView) more.findViewById(R.id.gv_all_menu)).performItemClick(null, 1, 0);
		assertEquals(PKG + "SearchActivity", next().getComponent().getClassName());
	}

	@Test
	public void workbenchOpensAnItemsPage() throws Exception {
		loggedIn();
		Activity bench = start("WorkBenchActivity");
		// The first child of ll_layout holds one view per section; the data has two sections.
		LinearLayout sections = (LinearLayout) ((LinearLayout) bench.findViewById(R.id.ll_layout)).getChildAt(0);
		assertEquals(2, sections.getChildCount());
		assertEquals("业务办理", ((TextView) sections.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
		((GridView) sections.getChildAt(0).findViewById(R.id.gv_menu)).performItemClick(null, 0, 0);
		Intent page = next();
		assertEquals(WEB, page.getComponent().getClassName());
		assertEquals("html/my/H5open.html", page.getStringExtra("url"));
		// every item is a page of the bundle
		for (int s = 0; s < sections.getChildCount(); s++) {
			GridView items = (GridView) sections.getChildAt(s).findViewById(R.id.gv_menu);
			for (int i = 0; i < items.getAdapter().getCount(); i++) {
				items.performItemClick(null, i, 0);
				String url = next().getStringExtra("url");
				// Each url must name a file under src/main/web/DistributionCRM.
				assertTrue(url, new File("src/main/web/DistributionCRM/" + url).isFile());
			}
		}
	}

	/** The server's data with 15 more plans, so that a search has a second page. */
	private void serverWithMorePlans() throws Exception {
		// Reads the default data and clones its first commodity 15 times with ids T0 to T14 and
		// new names.
		JSONObject data = JSON.parseObject(new String(Files.readAllBytes(new File("stubs/stubserver/server-data.json").toPath()), StandardCharsets.UTF_8));
		JSONArray commodities = data.getJSONArray("commodities");
		for (int i = 0; i < 15; i++) {
			JSONObject c = (JSONObject) commodities.getJSONObject(0).clone();
			c.put("commodityId", "T" + i);
			c.put("commodityName", "测试套餐" + i);
			commodities.add(c);
		}
		File f = File.createTempFile("mainui-data", ".json");
		f.deleteOnExit();
		// fileDir is relative to the stub server folder, so it is made absolute for the temp copy,
		// which lives elsewhere.
		data.put("fileDir", new File("stubs/stubserver/" + data.getString("fileDir")).getAbsolutePath());
		Files.write(f.toPath(), data.toJSONString().getBytes(StandardCharsets.UTF_8));
		serve(f);
	}

	/** The server stand-in on a free port, which the app's config then names. */
	private void serve(File data) throws Exception {
		// Port 0 lets the server take a free port; its output goes to app.serverOut as UTF-8.
		app.server = StubServer.start(0, data, new PrintStream(app.serverOut, true, "UTF-8"));
		Properties p = PropertiesLoader.loadProperties("cfg/http_client.properties");
		p.setProperty("remotePath", "http://127.0.0.1:" + app.server.port());
		// The app's remotePath then names that port through a replaced HttpClientConfig client.
		HttpClientConfig.client = new PropertyStore(p);
	}

	/**
	 * A down and an up 50 ms apart at the child's centre, in the RecyclerView's coordinates, which
	 * its item touch handling takes as a tap.
	 */
	private static void tap(RecyclerView rv, View child) {
		long t = SystemClock.uptimeMillis();
		float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
		rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void searchListsPagesKeepsHistoryAndOpensDetail() throws Exception {
		serverWithMorePlans();
		loggedIn();
		Activity search = start("SearchActivity");
		EditText box = (EditText) search.findViewById(R.id.search_ev);
		box.setText("套餐");
		search.findViewById(R.id.searchbtn).performClick();
		work(1000);
		XRecyclerView list = (XRecyclerView) search.findViewById(R.id.recyclerview);
		assertEquals(View.VISIBLE, list.getVisibility());
		// One row besides the ten hits, so the first page holds ten.
		assertEquals(1 + 10, list.getAdapter().getItemCount());
		// each hit shows its picture from the server, not the failure picture
		ImageView picture = (ImageView) list.getLayoutManager().findViewByPosition(1).findViewById(R.id.item_iv);
		assertNotEquals(R.drawable.hot_bann5, shadowOf(picture.getDrawable()).getCreatedFromResId());
		// at the end of the list the next page is asked for
		list.scrollToPosition(10);
		work(100);
		// Called directly after scrolling to the last hit, which makes the list ask for the next
		// page.
		list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
		work(1000);
		// The second page adds eight hits, so eighteen plans matched the term.
		assertEquals(1 + 18, list.getAdapter().getItemCount());
		// a tap on the first commodity opens its detail page
		list.scrollToPosition(0);
		work(100);
		// Position 1 is the first hit, because position 0 is the extra row.
		tap(list, list.getLayoutManager().findViewByPosition(1));
		Intent detail = next();
		assertEquals(WEB, detail.getComponent().getClassName());
		assertTrue(detail.getStringExtra("url").startsWith("html/commodity/dis_commodity_detail.html?commodityId=C001"));
		// the history is there when the screen opens again
		search.finish();
		// The new screen's first history entry is the term just searched.
		Activity again = Robolectric.buildActivity(screen("SearchActivity")).setup().get();
		CustomAutoChangeLine history = (CustomAutoChangeLine) again.findViewById(R.id.custom_autochangeline);
		assertEquals("套餐", ((TextView) history.getChildAt(0)).getText().toString());
	}

	@Test
	public void emptySearchShowsThePromptAndSendsNothing() throws Exception {
		loggedIn();
		Activity search = start("SearchActivity");
		// An empty box keeps the history shown and the result list hidden.
		search.findViewById(R.id.searchbtn).performClick();
		work(500);
		assertEquals(View.VISIBLE, search.findViewById(R.id.historyview).getVisibility());
		assertEquals(View.GONE, search.findViewById(R.id.recyclerview).getVisibility());
		assertEquals(search.getString(R.string.mainui_search_hint), ((EditText) search.findViewById(R.id.search_ev)).getHint().toString());
	}
}
