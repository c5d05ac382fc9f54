/*
 * Robolectric tests that drive sign-up through its screens by typing into and clicking views by
 * id. The test server and hosted phone are set up before each test, and everything is stopped
 * after it. The shared field screen always holds the activity most recently started. type and
 * click act on that screen, and next() moves it forward, so each step lands on the page the app
 * has just opened. The photo test also registers Gallery, so that the app's image pick resolves to
 * a real PNG written into the cache.
 */
package com.newland.wstdd.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import com.newland.distribution2.R;
import com.newland.wstdd.activity.RegisterAcitivity;
import com.newland.wstdd.activity.UserInfoActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Register a new phone with the SMS code, set a password, bind a BOP account to a portal, log in from the result. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
	/**
	 * The same number is typed into the form and passed to app.smsCode, so the code read back
	 * matches the one the form asked for.
	 */
	static final String PHONE = "13987654321";

	AppRunner app;
	Activity screen;

	/**
	 * Runs before every test, so each test begins on a fresh RegisterAcitivity against its own
	 * test server. stop() releases that server afterwards.
	 */
	@Before
	public void startServer() throws Exception {
		app = new AppRunner().startTestServer();
		app.hostPhone();
		screen = app.start(new Intent(RuntimeEnvironment.getApplication(), RegisterAcitivity.class));
	}

	@After
	public void stop() {
		app.stop();
	}

	/**
	 * The id must name an EditText on the current screen. Any other view type throws
	 * ClassCastException, and an id not on the screen gives null and a NullPointerException.
	 */
	void type(int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	void click(int id) {
		screen.findViewById(id).performClick();
	}

	/**
	 * Waits up to 15000 ms for the app's next start intent and checks it by full class name. For
	 * example, "UserInfoActivity" must come as "com.newland.wstdd.activity.UserInfoActivity". It
	 * then starts that intent and makes the result the current screen, so later type and click
	 * calls reach it.
	 */
	Activity next(String cls) throws Exception {
		Intent intent = app.waitStarted(15000);
		assertNotNull(intent);
		assertEquals("com.newland.wstdd.activity." + cls, intent.getComponent().getClassName());
		return screen = app.start(intent);
	}

	@Test
	public void newPhoneRegistersBindsAndLogsIn() throws Exception {
		type(R.id.reg_uid, PHONE);
		click(R.id.tv_sms);
		// Read only after tv_sms was clicked, so the code asked for is the one typed.
		type(R.id.reg_mess, app.smsCode(PHONE));
		click(R.id.ll_check);
		click(R.id.bt_register);
		next("UserInfoActivity");
		type(R.id.user_pwd, "Abc@12345");
		type(R.id.login_pwd, "Abc@12345");
		click(R.id.bt_finish);
		next("AccountBindAcitivity");
		type(R.id.ed_num, "bop001");
		type(R.id.ed_pwd, "Bop@1234");
		click(R.id.tv_check);
		// Gives the account check 1500 ms of work before the portal list is read. The list must
		// then hold exactly two portals.
		app.work(1500);
		ListView portals = (ListView) screen.findViewById(R.id.lv_workbench);
		assertEquals(2, portals.getAdapter().getCount());
		// Picks the first portal (position 0) before bt_bind is pressed.
		portals.performItemClick(null, 0, 0);
		click(R.id.bt_bind);
		next("RegisterReusltActivity");
		click(R.id.bt_login);
		next("MainActivity");
	}

	@Test
	public void wrongSmsCodeShowsMessage() throws Exception {
		type(R.id.reg_uid, PHONE);
		click(R.id.tv_sms);
		// Always types a code other than the real one: "111111" when the real code is "000000",
		// otherwise "000000".
		type(R.id.reg_mess, "000000".equals(app.smsCode(PHONE)) ? "111111" : "000000");
		click(R.id.ll_check);
		click(R.id.bt_register);
		app.work(1500);
		assertEquals("短信验证码错误或已过期", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyPhoneShowsPrompt() {
		// No phone was typed, so the prompt toast is checked at once, with no waiting on the
		// server.
		click(R.id.tv_sms);
		assertEquals("请输入手机号！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void headPhotoFromGalleryIsUploaded() throws Exception {
		// A real 64×64 PNG is written, so the path Gallery returns points at a file that can be
		// read.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Uri picked = Uri.parse("content://media/external/images/media/1");
		// Set before the provider is registered, because Gallery.query answers every query with
		// this static path.
		Gallery.path = photo.getAbsolutePath();
		Robolectric.setupContentProvider(Gallery.class, "media");
		screen = app.start(new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("mobile", PHONE));
		screen.findViewById(R.id.img_head).performClick();
		Intent pick = app.waitStarted(5000);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Hands the pick request back as if the user chose the image, with the content URI as its
		// data.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		type(R.id.user_pwd, "Abc@12345");
		type(R.id.login_pwd, "Abc@12345");
		click(R.id.bt_finish);
		String head = next("AccountBindAcitivity").getIntent().getStringExtra("head_image");
		// The source file is a PNG, yet the head_image passed to the bind screen must end in .jpg.
		assertTrue(head, head.endsWith(".jpg"));
	}

	/** The phone's gallery: one picked image. */
	public static class Gallery extends ContentProvider {
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor row = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			row.addRow(new Object[] {path});
			return row;
		}

		@Override
		public String getType(Uri uri) {
			// Reports "image/png" for every URI.
			return "image/png";
		}

		/**
		 * The write methods change nothing: insert gives null, and delete and update report 0
		 * rows.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
