/*
 * Walks a liveness check from LivingManager.startDetection through the entry screen, the camera
 * screen and back, with no licence file present. The callback array captures what the engine
 * failure reports, and findByText locates the start button by its label. The order matters. The
 * callback is registered before the entry screen starts, and the camera screen is built from the
 * exact intent the entry started. The looper is then advanced two seconds before the screen is
 * expected to finish.
 */
package com.hj.socialface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;

// The same sandbox as the other tests that load libHJFaceDetect (a JNI library loads in one class loader only).
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class LivingCheckTest {

	/**
	 * Searches the view tree depth-first for the first TextView whose text equals the argument. It
	 * returns null if there is none, and the later performClick would then throw.
	 */
	static View findByText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = findByText(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** "002" without a licence: start opens the camera screen, whose engine refuses; the failure reaches the callback. */
	@Test
	public void startOpensCameraScreenAndEngineWithoutLicenceFails() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE);
		// Holds the callback's success flag, string and JSON, in that order.
		final Object[] got = new Object[3];
		LivingManager.getInstance().startDetection(0, new Integer[]{2}, true, true, new LivingCallback() {
			@Override
			public void livingCallback(boolean b, String s, JSONObject jsonObject) {
				got[0] = b;
				got[1] = s;
				got[2] = jsonObject;
			}
		});

		ToCheckLivingActivity entry = Robolectric.buildActivity(ToCheckLivingActivity.class).setup().get();
		findByText(entry.getWindow().getDecorView(), "开始检测").performClick();
		ShadowActivity.IntentForResult started = shadowOf(entry).getNextStartedActivityForResult();
		assertEquals(CheckLivingActivity.class.getName(), started.intent.getComponent().getClassName());

		ActivityController<CheckLivingActivity> controller = Robolectric.buildActivity(CheckLivingActivity.class, started.intent).setup();
		CheckLivingActivity check = controller.get();
		// The data directory has been prepared, since version.txt exists, but hj.lic has not, and
		// the refusal checked next follows from that.
		assertFalse(new File(app.getFilesDir(), "hjdata/hj.lic").exists());
		assertTrue(new File(app.getFilesDir(), "hjdata/version.txt").exists());
		assertEquals(Boolean.FALSE, got[0]);
		assertEquals("人脸检测引擎初始化失败", ((JSONObject) got[2]).optString("msg"));
		assertEquals("活体检测失败", check.resultText.getText().toString());

		// Two seconds of looper time let the failed screen's delayed work run, after which it
		// finishes with RESULT_OK.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(check.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
		// Handing that result back to the entry activity should make it finish as well.
		shadowOf(entry).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
		assertTrue(entry.isFinishing());
	}
}
