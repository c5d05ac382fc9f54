/*
 * Runs the app under Robolectric as a phone would. StubServer serves
 * stubs/stubserver/server-data.json and its output is captured in serverOut. hostPhone supplies
 * permissions, a running task and a GPS fix, and start, follow, until, waitStarted and work drive
 * the activities and the main looper. controller holds the current activity and each start()
 * replaces it; stop() tears that activity down, stops the server and clears
 * HttpClientConfig.client. post, smsCode and registerUser reach the server directly over HTTP to
 * set up users. The usual order is startTestServer (or startServer), hostPhone, registerUser,
 * start or launch, and finally stop.
 */
package com.newland.wstdd.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.newland.wstdd.config.HttpClientConfig;
import com.newland.wstdd.config.PropertiesLoader;
import com.newland.wstdd.util.PropertyStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/**
 * Runs the app under Robolectric as a phone would: the server stand-in on the port of
 * cfg/http_client.properties, the host's shadows for what a phone has (a running task, granted
 * permissions, a GPS fix), and each activity the app starts, in turn.
 */
public class AppRunner {
	/**
	 * Everything the server prints, as UTF-8 and auto-flushed, which smsCode searches for codes.
	 */
	public final ByteArrayOutputStream serverOut = new ByteArrayOutputStream();
	public StubServer server;
	/**
	 * Only the latest started activity. follow() destroys the previous one only if it is
	 * finishing.
	 */
	public ActivityController<? extends Activity> controller;
	/** Where screens are saved as PNG; null saves none. */
	public File screenDir;
	/**
	 * Simple names of the started activities in order; its size numbers the screen files.
	 */
	public final List<String> screens = new ArrayList<String>();

	/** The server stand-in on the port of cfg/http_client.properties, as the start command runs it. */
	public AppRunner startServer() throws Exception {
		Properties p = new Properties();
		p.load(AppRunner.class.getClassLoader().getResourceAsStream("cfg/http_client.properties"));
		int port = URI.create(p.getProperty("remotePath")).getPort();
		server = StubServer.start(port, new File("stubs/stubserver/server-data.json"), new PrintStream(serverOut, true, "UTF-8"));
		return this;
	}

	/** For tests: the server stand-in on a free port, which the app's config then names. */
	public AppRunner startTestServer() throws Exception {
		// Port 0 picks a free port. The config is then loaded again with remotePath rewritten to
		// that port and installed as HttpClientConfig.client, so the app's HTTP code reaches this
		// server.
		server = StubServer.start(0, new File("stubs/stubserver/server-data.json"), new PrintStream(serverOut, true, "UTF-8"));
		Properties p = PropertiesLoader.loadProperties("cfg/http_client.properties");
		p.setProperty("remotePath", "http://127.0.0.1:" + server.port());
		HttpClientConfig.client = new PropertyStore(p);
		return this;
	}

	public void stop() {
		// An activity that is already destroyed is left alone.
		if (controller != null && !controller.get().isDestroyed()) {
			controller.pause().stop().destroy();
		}
		if (server != null) {
			server.stop();
		}
		HttpClientConfig.client = null; // the next test reads cfg/http_client.properties again
	}

	/** What a phone has and Robolectric lacks: permissions, a running task, location. */
	public void hostPhone() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// A running-tasks query then returns a single task whose top activity is SplashActivity in
		// the app's package.
		task.topActivity = new ComponentName(app.getPackageName(), "com.newland.wstdd.activity.SplashActivity");
		shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		gpsFix();
	}

	static LocationManager locationManager() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Application.LOCATION_SERVICE);
	}

	/** A GPS fix, as the phone's receiver would report it. */
	static void gpsFix() {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(26.0745);
		l.setLongitude(119.2965);
		l.setAccuracy(10);
		// The wall-clock time and elapsed-realtime are stamped at each call, so every fix reports
		// as current.
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(locationManager()).simulateLocation(l);
	}

	/** Starts the launcher activity with the intent the launcher sends. */
	public Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return start(intent);
	}

	@SuppressWarnings("unchecked")
	public Activity start(Intent intent) throws Exception {
		// The intent must name an explicit component; an implicit intent fails here because
		// getComponent() is null.
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// setup() takes the activity through create, start, resume and making it visible.
		controller = Robolectric.buildActivity(cls, intent).setup();
		screens.add(cls.getSimpleName());
		System.out.println("activity: " + cls.getSimpleName());
		return controller.get();
	}

	/**
	 * Lets the app work (main looper, its network threads, a GPS fix each second) until it starts
	 * another activity, which then runs in place of the current one; stops when nothing has
	 * happened for quietMs or after maxMs. Returns the current activity.
	 */
	public Activity follow(long quietMs, long maxMs) throws Exception {
		long end = System.currentTimeMillis() + maxMs;
		long quietUntil = System.currentTimeMillis() + quietMs;
		long nextFix = 0;
		// The loop ends at the earlier of maxMs overall or quietMs without a new activity, and
		// each new activity restarts the quiet window. For example, with quietMs 200 and maxMs
		// 5000 it stops 200 ms after the last start, or at 5 s.
		while (System.currentTimeMillis() < end && System.currentTimeMillis() < quietUntil) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// Intents without a component are taken from the queue and ignored.
			if (next != null && next.getComponent() != null) {
				saveScreen();
				ActivityController<? extends Activity> old = controller;
				start(next);
				if (old.get().isFinishing() && !old.get().isDestroyed()) {
					// Robolectric doesn't tear down a finished activity by itself.
					old.pause().stop().destroy();
				}
				quietUntil = System.currentTimeMillis() + quietMs;
				continue;
			}
			// nextFix starts at 0, so the first pass sends a fix; after that, one is sent per
			// second.
			if (System.currentTimeMillis() > nextFix) {
				gpsFix();
				nextFix = System.currentTimeMillis() + 1000;
			}
			Thread.sleep(50);
		}
		// A last idle runs pending main-thread work so the saved screen shows its result.
		shadowOf(Looper.getMainLooper()).idle();
		saveScreen();
		return controller.get();
	}

	/** Works until an activity of the given class is current, or maxMs passes. */
	public Activity until(Class<?> cls, long maxMs) throws Exception {
		long end = System.currentTimeMillis() + maxMs;
		// Each round follows with a 200 ms quiet window and the remaining budget. When time runs
		// out the current activity is returned even if it is not cls.
		while (!cls.isInstance(controller.get()) && System.currentTimeMillis() < end) {
			follow(200, end - System.currentTimeMillis());
		}
		return controller.get();
	}

	/** On the first-run guide, swipes to the last page and taps its button, as the user would. */
	public void tapGuideStart(Activity guide) {
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) guide.findViewById(
				com.newland.distribution2.R.id.guide_pager);
		// Jumps straight to the last page without animation; the idle lets the pager create and
		// lay out its pages.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < pager.getChildCount(); i++) {
			android.view.ViewGroup page = (android.view.ViewGroup) pager.getChildAt(i);
			// The second child of any page with more than one child is taken as its button and
			// clicked, not only on the last page.
			if (page.getChildCount() > 1) {
				page.getChildAt(1).performClick();
			}
		}
	}

	/** Works (main looper, the app's threads, GPS fixes) until the app asks for an activity; returns its intent. */
	public Intent waitStarted(long maxMs) throws Exception {
		long end = System.currentTimeMillis() + maxMs;
		long nextFix = 0;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// Unlike follow(), this only returns the intent, now removed from the queue; the
			// caller decides whether to start it.
			if (next != null) {
				return next;
			}
			if (System.currentTimeMillis() > nextFix) {
				gpsFix();
				nextFix = System.currentTimeMillis() + 1000;
			}
			Thread.sleep(50);
		}
		return null;
	}

	/** Runs the main looper and waits for the app's threads for ms. */
	public void work(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Draws the current activity's window into target/.../NN-Name.png. */
	public void saveScreen() throws Exception {
		if (screenDir == null || controller == null) {
			return;
		}
		Activity a = controller.get();
		View root = a.getWindow().getDecorView();
		// A window that has not been laid out has zero size, and then nothing is saved.
		if (root.getWidth() == 0 || root.getHeight() == 0) {
			return;
		}
		// Fixed-size bitmap matching the laid-out decor view, drawn in software through a Canvas.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		screenDir.mkdirs();
		// screens.size() counts the activities started so far, so a third started MainActivity
		// gives 03-MainActivity.png.
		File f = new File(screenDir, String.format("%02d-%s.png", screens.size(), a.getClass().getSimpleName()));
		try (FileOutputStream out = new FileOutputStream(f)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + f);
	}

	// ---------------------------------------------------------------- the server, as a user reaches it

	/** Posts plain JSON to the server stand-in, as the app's unencrypted requests do. */
	public JSONObject post(String path, Object... kv) throws Exception {
		JSONObject m = new JSONObject();
		// kv alternates keys and values, and every key must be a String. An odd length throws
		// ArrayIndexOutOfBoundsException on the last key.
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream os = c.getOutputStream()) {
			// The body is data=<URL-encoded JSON>, the same form LibHttpTest sees the app send.
			os.write(("data=" + URLEncoder.encode(m.toJSONString(), "UTF-8")).getBytes(StandardCharsets.UTF_8));
		}
		// HttpURLConnection throws an IOException here when the server answers with an error
		// status.
		return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	/**
	 * Offset in serverOut just past the last code returned, so each call gives a newer code and
	 * never the same one twice.
	 */
	private int smsRead;

	/** The next SMS code the server sends to phone, waiting (the app working) up to 10 s for it. */
	public String smsCode(String phone) throws Exception {
		for (int i = 0; i < 100; i++) {
			String out = serverOut.toString("UTF-8");
			// The phone number goes into the pattern unquoted, which is harmless for digits.
			Matcher m = Pattern.compile(phone + " 验证码 (\\d+)").matcher(out);
			if (m.find(smsRead)) {
				smsRead = m.end();
				return m.group(1);
			}
			work(100);
		}
		// Null after 100 rounds of at least 100 ms, about 10 s.
		return null;
	}

	/** Registers phone/password on the server with BOP account bop001 on portal 101700. */
	public void registerUser(String phone, String password) throws Exception {
		post("/MessageCodeController/sendMessageService", "mobile_phone", phone, "op_type", "1");
		// smsCode waits for the code that the previous request made the server print.
		post("/MessageCodeController/checkVerifyCode", "mobile_phone", phone, "code", smsCode(phone));
		JSONObject r = post("/sysUserInfo/Resigister", "mobilePhone", phone, "password", password,
				"bind_Phone", "bop001", "bind_password", "Bop@1234", "portal", "101700");
		// A non-zero code throws with the whole reply, so the test fails showing the server's
		// answer.
		if (r.getIntValue("code") != 0) {
			throw new IllegalStateException(r.toJSONString());
		}
	}
}
