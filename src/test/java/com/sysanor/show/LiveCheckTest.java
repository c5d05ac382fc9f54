/*
 * Robolectric tests that start liveness engine "001" the way a web page does. They call livingTest
 * on the page's "tdd" JavaScript interface and wait for CameraActivity. They then either check the
 * refusal text, or drive preview frames with faces set through Live.setStateForTest. Common's
 * static state is cleared before each test, and Live's test state is cleared after it. The second
 * test reads the result the page is sent from the last javascript: URL loaded in its WebView.
 */
package com.sysanor.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.newland.wstdd.activity.WebViewActivity;
import com.newland.wstdd.entity.JavaScriptInterface;
import com.sysanor.FaceInfo;
import com.sysanor.Live;
import com.sysanor.util.CameraUtil;
import com.sysanor.util.Common;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/** Engine "001" (com.sysanor) from a page's livingTest: initCheck, startLive, CameraActivity and the result to the page. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = HostYuvImage.class)
@RunWith(RobolectricTestRunner.class)
public class LiveCheckTest {
	private WebViewActivity page;

	@Before
	public void setUp() {
		// Common keeps static state, so it is cleared before each test and the first test's check
		// does not carry into the next.
		Common.releaseCheck();
		Common.isStart = false;
	}

	@After
	public void tearDown() {
		Live.setStateForTest(false, null);
	}

	/** A page's livingTest "001" (initCheck, startLive); returns the CameraActivity they start. */
	private CameraActivity startLive() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		page = Robolectric.buildActivity(WebViewActivity.class, new Intent(app, WebViewActivity.class)
				.putExtra("url", "html/my/H5open.html")).setup().get();
		((JavaScriptInterface) shadowOf(page.getWebView()).getJavascriptInterface("tdd")).livingTest(
				"{\"callback\":\"live\",\"livingType\":\"001\",\"imagePath\":\"living\",\"imageName\":\"a.jpg\",\"watermark\":\"w\"}");
		Intent started = null;
		for (int i = 0; i < 200 && started == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
			started = shadowOf(app).getNextStartedActivity();
		}
		assertNotNull(started);
		assertEquals(CameraActivity.class.getName(), started.getComponent().getClassName());
		// libLive.so must be in the files directory by the time the camera screen is started.
		assertTrue(new File(app.getFilesDir(), "libLive.so").exists());
		return Robolectric.buildActivity(CameraActivity.class, started).setup().get();
	}

	@Test
	public void engineRefusesWithoutDeviceAuthorisation() throws Exception {
		CameraActivity camera = startLive();
		// Live's test state is not set here, so initialisation fails and the screen shows the
		// failure text.
		assertEquals("初始化失败无法检测", camera.textView.getText().toString());
	}

	@Test
	public void behindTheCheckHeadShakeIsJudgedAndResultReachesCallback() throws Exception {
		// Gives each prompt sound under the files directory a 100 ms length, so Robolectric's
		// MediaPlayer can play them.
		for (String wav : new String[]{"begin", "left_right", "success", "fail"}) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication().getFilesDir() + "/" + wav + ".wav"),
					new ShadowMediaPlayer.MediaInfo(100, 0));
		}
		// Set before startLive, so initCheck passes. No face is set yet.
		Live.setStateForTest(true, null);
		CameraActivity camera = startLive();
		assertTrue(Common.isSuccess);
		camera.surfaceCreated(camera.surfaceHolder);
		// The surface callbacks are called directly with 480×640, so the preview is set up before
		// any frame arrives.
		camera.surfaceChanged(camera.surfaceHolder, 0, 480, 640);
		// The guide frame (RectView) takes its place when the screen is drawn.
		View root = camera.getWindow().getDecorView();
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));

		// One NV21 frame is pH*pW*3/2 bytes, for example 640×480 → 460800. The bytes stay zero,
		// and the face comes only from setStateForTest.
		byte[] frame = new byte[CameraUtil.pH * CameraUtil.pW * 3 / 2];
		// Ten frames facing the camera give the best picture; then the head turns left and right.
		float[] yaws = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -10, -10, -10, 10, 10, 10, 0};
		for (float yaw : yaws) {
			// The face is set before each frame is delivered. The yaws are ten frames at 0, then
			// three at -10, three at 10 and a final 0.
			Live.setStateForTest(true, new FaceInfo(100, 200, 380, 500, yaw, 0, 0.9f));
			shadowOf(CameraActivity.mCamera).invokePreviewCallback(frame);
		}
		shadowOf(Looper.getMainLooper()).idle();

		// The page is called back with the best picture, saved as the file it names.
		String js = shadowOf(page.getWebView()).getLastLoadedUrl();
		assertTrue(js, js.startsWith("javascript:live('"));
		// Strips the "javascript:live('" prefix and the trailing "')" (2 characters) to leave the
		// JSON argument.
		JSONObject json = JSON.parseObject(js.substring("javascript:live('".length(), js.length() - 2));
		assertEquals(0, json.getIntValue("exeResult"));
		assertTrue(new File(json.getString("filePath")).length() > 0);
	}
}
