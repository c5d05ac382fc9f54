/*
 * Recovers a password through CheckUserInfoActivity (type 1) with an SMS code, sets New@67890 on
 * the screen that follows, then confirms it by logging in directly over HTTP. Each click waits up
 * to 15 s for the next activity's intent, and the test starts that activity itself.
 */
package com.newland.wstdd.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.newland.distribution2.R;
import com.newland.wstdd.activity.CheckUserInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Find the password with an SMS code, set a new one, then log in with it. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
	static final String PHONE = "13811112222";

	AppRunner app;
	Activity screen;

	@Before
	public void startServer() throws Exception {
		app = new AppRunner().startTestServer();
		app.hostPhone();
		app.registerUser(PHONE, "Abc@12345");
	}

	@After
	public void stop() {
		app.stop();
	}

	void type(int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	Intent click(int id) throws Exception {
		screen.findViewById(id).performClick();
		return app.waitStarted(15000);
	}

	@Test
	public void findPasswordWithSmsThenLogIn() throws Exception {
		screen = app.start(new Intent(RuntimeEnvironment.getApplication(), CheckUserInfoActivity.class).putExtra("type", 1));
		type(R.id.ed_num, PHONE);
		type(R.id.ed_pwd, "123456");
		screen.findViewById(R.id.tv_sms).performClick();
		// smsCode blocks until the server prints the code that the tv_sms tap asked for.
		type(R.id.ed_mess, app.smsCode(PHONE));
		Intent modify = click(R.id.bt_login);
		assertNotNull(modify);
		screen = app.start(modify);
		type(R.id.ed_pwd, "New@67890");
		type(R.id.ed_pwd1, "New@67890");
		// Saving the new password leads back to the password login screen.
		assertEquals("com.newland.wstdd.activity.LoginByPwdAcitivity", click(R.id.bt_login).getComponent().getClassName());
		String key = "k1";
		// The captcha is fetched for key k1 directly from the server, so the login below can send
		// the same key and code.
		String captcha = app.post("/verificationCodeController/getVerificationCode", "key", key).getJSONObject("data").getString("code");
		// A code of 0 is success, as registerUser also treats it, and login_type 2 is the variant
		// that carries the key and code.
		assertEquals(0, app.post("/sysUserInfo/channelLogin", "mobilePhone", PHONE, "password", "New@67890",
				"key", key, "code", captcha, "login_type", "2").getIntValue("code"));
	}
}
