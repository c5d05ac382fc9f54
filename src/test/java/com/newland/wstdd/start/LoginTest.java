/*
 * Tests password login and SMS login on LoginByPwdAcitivity against StubServer. @Before registers
 * PHONE, starts the login screen and waits up to 10 s for the private captcha field "code" to be
 * filled; the tests type it back to pass the check. A rejection from the server appears as the
 * latest toast after work(3000). An empty password is caught before any request, so its toast is
 * there straight after the click.
 */
package com.newland.wstdd.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.newland.distribution2.R;
import com.newland.wstdd.activity.LoginByPwdAcitivity;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Password login with the captcha shown, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	static final String PHONE = "13812345678";
	static final String PASSWORD = "Abc@12345";

	AppRunner app;
	LoginByPwdAcitivity login;

	@Before
	public void openLogin() throws Exception {
		app = new AppRunner().startTestServer();
		app.hostPhone();
		app.registerUser(PHONE, PASSWORD);
		login = (LoginByPwdAcitivity) app.start(new Intent(RuntimeEnvironment.getApplication(), LoginByPwdAcitivity.class));
		long end = System.currentTimeMillis() + 10000;
		// captcha() reads the field again by reflection on every pass, so the loop sees it once it
		// is set.
		while (captcha() == null && System.currentTimeMillis() < end) {
			app.work(100);
		}
		assertNotNull("the captcha is shown", captcha());
	}

	@After
	public void stop() {
		app.stop();
	}

	String captcha() throws Exception {
		Field f = LoginByPwdAcitivity.class.getDeclaredField("code");
		f.setAccessible(true);
		return (String) f.get(login);
	}

	void type(int id, String text) {
		((EditText) login.findViewById(id)).setText(text);
	}

	void submit(String phone, String password, String code) throws Exception {
		type(R.id.ed_uname, phone);
		type(R.id.ed_pwd, password);
		type(R.id.ed_qc, code);
		login.findViewById(R.id.bt_login).performClick();
	}

	@Test
	public void registeredUserReachesMainFrame() throws Exception {
		submit(PHONE, PASSWORD, captcha());
		// waitStarted returns null after 20 s with no start, and assertNotNull turns that into a
		// clear failure.
		Intent next = app.waitStarted(20000);
		assertNotNull(next);
		assertEquals("com.newland.wstdd.activity.MainActivity", next.getComponent().getClassName());
		// The login screen finishes itself after starting MainActivity.
		assertTrue(login.isFinishing());
	}

	@Test
	public void wrongPasswordShowsServersMessage() throws Exception {
		submit(PHONE, "Wrong@999", captcha());
		app.work(3000);
		// The three seconds of work cover the server round trip; the toast text is the message
		// from the server's reply.
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyPasswordShowsAppsPrompt() throws Exception {
		submit(PHONE, "", captcha());
		// There is no work() before the assertion, so the toast must be raised synchronously by
		// the click.
		assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void smsLoginReachesMainFrame() throws Exception {
		type(R.id.ed_uname, PHONE);
		// The phone number is typed first so the SMS screen receives it, which the next assertion
		// checks.
		login.findViewById(R.id.tv_logintype).performClick();
		Activity sms = app.start(app.waitStarted(5000));
		assertEquals(PHONE, ((EditText) sms.findViewById(R.id.ed_uname)).getText().toString());
		sms.findViewById(R.id.tv_sms).performClick();
		((EditText) sms.findViewById(R.id.ed_mess)).setText(app.smsCode(PHONE));
		sms.findViewById(R.id.bt_login).performClick();
		assertEquals("com.newland.wstdd.activity.MainActivity", app.waitStarted(20000).getComponent().getClassName());
	}
}
