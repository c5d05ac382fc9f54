/*
 * Stand-in for com.sysanor.Live, the Java face of the vendor's native liveness engine (libLive.so,
 * unpacked from the asset "700"). The real engine authorises itself against the device
 * (ANDROID_ID, model, brand...) before it works; that authorisation cannot be had here, so
 * initYtlNative refuses as the real engine does without it, createYtlCore gives no core, and no
 * frame is analysed. The app then shows its own failure ("初始化失败无法检测").
 *
 * Test hook: a test may put the engine in the authorised state and say which face it sees in the
 * following frames (setStateForTest). Nothing in the app calls it.
 */
package com.sysanor;

import java.io.File;

public class Live {
	private static volatile boolean authorised = false;
	private static volatile FaceInfo seen = null;
	private boolean inited = false;

	/** Test hook: the authorisation state and the face the engine reports for each frame (null: none). */
	public static void setStateForTest(boolean authorisedState, FaceInfo face) {
		authorised = authorisedState;
		seen = face;
	}

	/** The engine needs its library in dir and the device's authorisation; false without them. */
	public boolean initYtlNative(String dir, String androidId, String androidVersion, String phoneModel,
			String phoneBrand, String sysLanguage) {
		inited = authorised && dir != null && new File(dir, "libLive.so").exists();
		return inited;
	}

	/** A core handle, or 0 when the engine is not initialised. */
	public long createYtlCore() {
		return inited ? 1 : 0;
	}

	/** The face found in an NV21 frame, or null (no core, or no face). */
	public FaceInfo ytlFaceDetectFrame(long core, byte[] frame, int rotation, int width, int height, int top) {
		if (core == 0 || !inited || frame == null) {
			return null;
		}
		return seen;
	}

	public void deleteYtlCore(long core) {
	}

	public void uninitYtlNative() {
		inited = false;
	}
}
