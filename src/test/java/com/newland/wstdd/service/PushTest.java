/*
 * Runs the Getui push path through DemoIntentService. pushAndOpen initialises PushManager and
 * finds the service start aimed at DemoIntentService. It feeds that intent to the base class's
 * onHandleIntent by reflection and checks that MyApplication.clientId now equals PushManager's
 * client id. It then feeds a payload intent carrying MSG and returns the intent saved in the
 * newest notification's PendingIntent. The two tests differ only in whether a user id is stored,
 * and that decides between WebViewActivity and SplashActivity.
 */
package com.newland.wstdd.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.newland.wstdd.activity.SplashActivity;
import com.newland.wstdd.activity.WebViewActivity;
import com.newland.wstdd.entity.Contant;
import com.newland.wstdd.travel.utils.MyApplication;
import com.newland.wstdd.travel.utils.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	/**
	 * The title becomes the notification title. url, flag and actityTile (the key as the code
	 * spells it) come back as extras of the opened page.
	 */
	private static final String MSG = "{\"title\":\"新工单\",\"text\":\"请处理\",\"ticker\":\"t\",\"url\":\"http://localhost/page/order.html\",\"flag\":1,\"actityTile\":\"工单\"}";

	private final Application app = RuntimeEnvironment.getApplication();

	/** Runs DemoIntentService on the intent the Getui stand-in started it with, then on a pass-through message. */
	private Intent pushAndOpen() throws Exception {
		PushManager.getInstance().initialize(app, DemoPushService.class);
		PushManager.getInstance().registerPushIntentService(app, DemoIntentService.class);
		Intent started;
		// Other started services are skipped. If none is DemoIntentService, the queue runs dry and
		// started.getComponent() throws a NullPointerException.
		do {
			started = shadowOf(app).getNextStartedService();
		} while (!DemoIntentService.class.getName().equals(started.getComponent().getClassName()));
		DemoIntentService service = Robolectric.buildService(DemoIntentService.class).create().get();
		// onHandleIntent is declared on GTIntentService, so the lookup must name that class.
		// setAccessible allows the call whatever its access modifier.
		Method handle = GTIntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
		handle.setAccessible(true);
		handle.invoke(service, started);
		assertEquals(PushManager.getInstance().getClientid(app), MyApplication.clientId);

		handle.invoke(service, new Intent().putExtra("payload", MSG));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> all = shadowOf(nm).getAllNotifications();
		// Only the newest notification is checked, so any posted earlier while handling the first
		// intent do not matter.
		Notification n = all.get(all.size() - 1);
		assertEquals("新工单", shadowOf(n).getContentTitle().toString());
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	@Test
	public void loggedInMessageOpensItsPage() throws Exception {
		// A stored USERID is the only difference from the logged-out test.
		PrefsUtils.putEncryptedString(app, Contant.cacheName, Contant.USERID, "u1");
		Intent open = pushAndOpen();
		assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("http://localhost/page/order.html", open.getStringExtra("url"));
		assertEquals(1, open.getIntExtra("flag", 0));
		// getCharSequence accepts the extra whether it was put as a String or another
		// CharSequence.
		assertEquals("工单", open.getExtras().getCharSequence("title").toString());
	}

	@Test
	public void loggedOutMessageOpensSplash() throws Exception {
		Intent open = pushAndOpen();
		assertNotNull(open.getComponent());
		assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
	}
}
