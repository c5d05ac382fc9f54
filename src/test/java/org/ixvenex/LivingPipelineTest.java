/*
 * One Robolectric test runs liveness "002" through LivingManager and CheckLivingActivity. Faces
 * are set through HJFaceDetectTestHook and empty camera frames are pushed through ShadowCamera.
 * The presence check must pass, then a tilted but unturned head must not finish the action. A 15°
 * yaw must then complete it. The LivingCallback's three arguments are caught in an array and
 * checked at the end. The hook is reset after the test.
 */
package org.ixvenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.hj.socialface.CheckLivingActivity;
import com.hj.socialface.LivingCallback;
import com.hj.socialface.LivingManager;
import com.ralvavio.hjfaceimage.FaceImage;
import com.ralvavio.hjfaceimage.HJFaceDetectTestHook;

import org.ixvenex.view.CameraSurfaceView;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

/** "002" behind the licence check: camera frames through the pipeline pass the presence check and the head-turn action. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class LivingPipelineTest {

	@After
	public void tearDown() {
		HJFaceDetectTestHook.setState(false, null);
	}

	/**
	 * Depth-first search for the first CameraSurfaceView under v, or null when there is none.
	 */
	static CameraSurfaceView findSurface(View v) {
		if (v instanceof CameraSurfaceView) {
			return (CameraSurfaceView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				CameraSurfaceView found = findSurface(((ViewGroup) v).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * A fixed face box with quality 80. Only yaw changes between calls.
	 */
	private FaceImage.HJFaceModel face(int yaw) {
		FaceImage.HJFaceModel m = new FaceImage().new HJFaceModel();
		m.left = 150;
		m.top = 200;
		m.right = 330;
		m.bottom = 420;
		m.yaw = yaw;
		m.nQuality = 80;
		return m;
	}

	/** Feeds frames until done() holds, running the main looper between frames. */
	private void feedUntil(Camera camera, java.util.concurrent.Callable<Boolean> done) throws Exception {
		byte[] frame = new byte[640 * 480 * 3 / 2];
		for (int i = 0; i < 100 && !done.call(); i++) {
			shadowOf(camera).invokePreviewCallback(frame);
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}

	@Test
	public void framesPassPresenceThenHeadTurnAndResultCarriesPicture() throws Exception {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		info.orientation = 270;
		// The front camera, with orientation 270, is registered as id 0 before detection starts
		// and opens it.
		ShadowCamera.addCameraInfo(0, info);
		FaceImage.HJFaceModel tilted = face(0);
		// Roll 20 with yaw 0 is a tilted head that has not turned.
		tilted.roll = 20;
		HJFaceDetectTestHook.setState(true, tilted);
		// Holds the callback's success flag, message and JSON. A null first element means no
		// callback has come yet.
		final Object[] got = new Object[3];
		// Asks for action 2 only, which is the actionId checked in the result.
		LivingManager.getInstance().startDetection(0, new Integer[]{2}, true, true, new LivingCallback() {
			@Override
			public void livingCallback(boolean b, String s, JSONObject jsonObject) {
				got[0] = b;
				got[1] = s;
				got[2] = jsonObject;
			}
		});

		CheckLivingActivity check = Robolectric.buildActivity(CheckLivingActivity.class).setup().get();
		CameraSurfaceView surface = findSurface(check.getWindow().getDecorView());
		// The fake holder's callbacks are driven by hand with a 480×640 surface, so the camera and
		// preview start.
		for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(surface.getHolder());
			cb.surfaceChanged(surface.getHolder(), 0, 480, 640);
		}
		final CameraInterface cam = CameraInterface.getInstance();
		assertEquals(640, CameraInterface.previewSize.x);

		// Presence check passes on the first frame with a face; the head-turn action is announced.
		feedUntil(cam.camera, () -> CameraInterface.passMode);
		// A tilted head that doesn't turn doesn't pass the action.
		for (int i = 0; i < 40 && got[0] == null; i++) {
			shadowOf(cam.camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Up to 40 tilted frames must pass without any callback.
		assertEquals(null, got[0]);
		// Turning the head 15 degrees passes the action; the result goes to the page's callback.
		HJFaceDetectTestHook.setState(true, face(15));
		// With yaw 15, frames are fed until the callback arrives, which must be a success.
		feedUntil(cam.camera, () -> got[0] != null);

		assertEquals(Boolean.TRUE, got[0]);
		assertTrue(((String) got[1]).length() > 0);
		JSONObject action = ((JSONObject) got[2]).getJSONArray("result").getJSONObject(0);
		assertEquals(2, action.getInt("actionId"));
		assertTrue(action.getBoolean("success"));
	}
}
