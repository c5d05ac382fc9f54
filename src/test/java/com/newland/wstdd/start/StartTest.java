/*
 * One Robolectric test launches the app as the launcher would and waits for the first-run guide.
 * It taps the guide's start and waits for password login. It then checks that the page bundle was
 * unpacked into the files directory.
 */
package com.newland.wstdd.start;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.newland.wstdd.activity.LoginByPwdAcitivity;
import com.newland.wstdd.activity.ViewPagerGuideActivity;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** From the launcher intent, the splash unpacks the bundle, checks versions and opens the first-run guide, then login. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	AppRunner app;

	@Before
	public void startServer() throws Exception {
		app = new AppRunner().startTestServer();
		app.hostPhone();
	}

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void firstStartReachesLogin() throws Exception {
		Activity a = app.launch();
		// Allows up to 30000 ms for the splash work before the guide must appear.
		a = app.until(ViewPagerGuideActivity.class, 30000);
		assertTrue(a instanceof ViewPagerGuideActivity);
		app.tapGuideStart(a);
		assertTrue(app.until(LoginByPwdAcitivity.class, 10000) instanceof LoginByPwdAcitivity);
		// a still refers to the guide, but its files directory is the app's, so the unpacked page
		// can be checked here.
		assertTrue(new File(a.getFilesDir(), "newland_distribution/DistributionCRM/html/my/H5open.html").exists());
	}
}
