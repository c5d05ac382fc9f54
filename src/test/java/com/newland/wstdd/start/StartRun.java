/*
 * One JUnit run drives the app's start through AppRunner against the full server. It launches the
 * app and follows the activities it opens until none starts within the quiet time, or until the
 * overall maximum passes. If the run stops on the first-run guide, it taps the guide's start and
 * follows again. The screens reached are then printed. The finally block stops the runner even
 * when a step throws.
 */
package com.newland.wstdd.start;

import android.app.Activity;

import com.newland.wstdd.activity.ViewPagerGuideActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): the server stand-in, then the app from its launcher intent, each
 * activity it starts in turn, until it waits for the user; a PNG of each screen goes to
 * target/start-screens (or -Dstart.screens=DIR). Run with -Dtest=StartRun.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartRun {

	@Test
	public void start() throws Exception {
		AppRunner app = new AppRunner().startServer();
		try {
			app.screenDir = new File(System.getProperty("start.screens", "target/start-screens"));
			app.hostPhone();
			app.launch();
			// Defaults are 4000 ms of quiet and 120000 ms in all. Both can be changed with
			// -Dstart.quietMs and -Dstart.maxMs.
			long quiet = Long.getLong("start.quietMs", 4000L), max = Long.getLong("start.maxMs", 120000L);
			Activity a = app.follow(quiet, max);
			if (a instanceof ViewPagerGuideActivity) {
				// The first-run guide waits for a tap on its last page; the run taps it, as a new user would.
				app.tapGuideStart(a);
				app.follow(quiet, max);
			}
			System.out.println("screens reached: " + app.screens);
		} finally {
			app.stop();
		}
	}
}
