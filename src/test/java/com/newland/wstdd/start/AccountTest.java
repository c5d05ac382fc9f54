/*
 * Logs a registered user in on LoginByPwdAcitivity before each test. It then binds a second BOP
 * account, bop002, makes its portal the default, and unbinds it again. One AppRunner drives every
 * screen: start() runs an activity, click() taps a view and waits up to 15 s for the next start,
 * and work() gives the app and server time to answer. screen always points at the current
 * activity, so type, click and list act on it.
 */
package com.newland.wstdd.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.newland.distribution2.R;
import com.newland.wstdd.activity.AccountManageAcitivity;
import com.newland.wstdd.activity.LoginByPwdAcitivity;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** On the account screen bind a second account, make its portal the default, unbind it. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	static final String PHONE = "13822223333";

	AppRunner app;
	Activity screen;

	@Before
	public void logIn() throws Exception {
		app = new AppRunner().startTestServer();
		app.hostPhone();
		app.registerUser(PHONE, "Abc@12345");
		screen = app.start(new Intent(RuntimeEnvironment.getApplication(), LoginByPwdAcitivity.class));
		// The captcha is held in the private field "code", filled in asynchronously. The loop
		// waits up to 100 rounds of at least 100 ms for it.
		Field code = LoginByPwdAcitivity.class.getDeclaredField("code");
		code.setAccessible(true);
		for (int i = 0; i < 100 && code.get(screen) == null; i++) {
			app.work(100);
		}
		type(R.id.ed_uname, PHONE);
		type(R.id.ed_pwd, "Abc@12345");
		// Typing back the code the activity itself holds passes the captcha check.
		type(R.id.ed_qc, (String) code.get(screen));
		assertEquals("com.newland.wstdd.activity.MainActivity", click(R.id.bt_login).getComponent().getClassName());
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

	ListView list(int id) {
		return (ListView) screen.findViewById(id);
	}

	@Test
	public void bindSecondAccountMakeDefaultThenUnbind() throws Exception {
		screen = app.start(new Intent(RuntimeEnvironment.getApplication(), AccountManageAcitivity.class));
		// bop001 is the BOP account that registerUser bound.
		assertEquals("BOPbop001", ((TextView) screen.findViewById(R.id.tv_bopacc)).getText().toString());
		// This intent is kept so the workbench can be started afresh later and show what the
		// server now holds.
		Intent workbench = click(R.id.ll_bind);
		screen = app.start(workbench);
		screen = app.start(click(R.id.bt_add));
		type(R.id.ed_num, "bop002");
		type(R.id.ed_pwd, "Bop@5678");
		screen.findViewById(R.id.tv_check).performClick();
		app.work(1500);
		// Selecting row 0 by position needs no row view, hence the null.
		list(R.id.lv_workbench).performItemClick(null, 0, 0);
		screen.findViewById(R.id.bt_bind).performClick();
		app.work(1500);

		screen = app.start(workbench);
		// Two rows: bop001 from registration and the newly bound bop002.
		assertEquals(2, list(R.id.lv_count).getAdapter().getCount());
		// Row 1 is bop002, whose portals then fill lv_workbench.
		list(R.id.lv_count).performItemClick(null, 1, 1);
		app.work(1500);
		list(R.id.lv_workbench).performItemClick(null, 0, 0);
		assertEquals("com.newland.wstdd.activity.MainActivity", click(R.id.bt_finish).getComponent().getClassName());

		screen = app.start(workbench);
		screen.findViewById(R.id.tv_add).performClick();
		ListView accounts = list(R.id.lv_count);
		// Without measure and layout the ListView creates no rows, and getChildCount would be 0.
		accounts.measure(0, 0);
		accounts.layout(0, 0, 1000, 1000);
		TextView unbind = null;
		for (int i = 0; i < accounts.getChildCount(); i++) {
			TextView t = (TextView) accounts.getChildAt(i).findViewById(R.id.tv_unbind);
			// Only visible unbind buttons count. If several are shown, the last one wins.
			if (t.isShown()) {
				unbind = t;
			}
		}
		assertNotNull(unbind);
		unbind.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.work(1500);
		// Only the registered account is left after the confirmed unbind.
		assertEquals(1, accounts.getAdapter().getCount());
	}
}
