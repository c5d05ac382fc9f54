/*
 * Follows a liveness check started from a web page through the JavaScript bridge. The page starts
 * ToCheckLivingActivity for a result. Its start button opens CheckLivingActivity, which has no
 * licence and finishes within two seconds of looper time. Each result is then passed back by hand
 * up to the page, whose callback must carry exeResult 1 and the engine initialisation failure
 * text. findByText finds buttons by their visible text.
 */
package com.newland.wstdd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hj.socialface.CheckLivingActivity;
import com.hj.socialface.ToCheckLivingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** livingTest "002" from a page: check screen, camera screen, and without a licence the page gets the failure. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class LivingPageTest {

	/**
	 * Depth-first search for the first TextView whose text equals text exactly; returns null when
	 * no view in the tree matches.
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

	@Test
	public void livingTest002WithoutLicenceCallsThePageBackWithTheFailure() throws Exception {
		WebPage web = new WebPage().open("html/my/H5open.html", "协议");
		try {
			shadowOf(web.ctx).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_EXTERNAL_STORAGE);
			web.tdd.livingTest("{\"callback\":\"live\",\"livingType\":\"002\",\"imagePath\":\"living\",\"imageName\":\"a.jpg\",\"watermark\":\"w\"}");
			ShadowActivity.IntentForResult toCheck = null;
			// Up to 200 rounds of idling the main looper and sleeping 25 ms, about five seconds,
			// until the page has started an activity for a result.
			for (int i = 0; i < 200 && toCheck == null; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				toCheck = shadowOf(web.page).getNextStartedActivityForResult();
				Thread.sleep(25);
			}
			assertEquals(ToCheckLivingActivity.class.getName(), toCheck.intent.getComponent().getClassName());

			ToCheckLivingActivity entry = Robolectric.buildActivity(ToCheckLivingActivity.class, toCheck.intent).setup().get();
			findByText(entry.getWindow().getDecorView(), "开始检测").performClick();
			ShadowActivity.IntentForResult camera = shadowOf(entry).getNextStartedActivityForResult();
			CheckLivingActivity check = Robolectric.buildActivity(CheckLivingActivity.class, camera.intent).setup().get();
			// Two seconds of looper time let the camera screen fail and finish.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			assertTrue(check.isFinishing());
			shadowOf(entry).receiveResult(camera.intent, shadowOf(check).getResultCode(), null);
			assertTrue(entry.isFinishing());
			// RESULT_OK with no data; the failure still has to reach the page's callback.
			shadowOf(web.page).receiveResult(toCheck.intent, Activity.RESULT_OK, null);

			String js = web.js("live(");
			assertTrue(js, js.contains("\"exeResult\":1"));
			assertTrue(js, js.contains("人脸检测引擎初始化失败"));
		} finally {
			web.stop();
		}
	}
}
