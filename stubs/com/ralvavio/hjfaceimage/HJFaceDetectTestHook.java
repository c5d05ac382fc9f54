/*
 * Test hook of the libHJFaceDetect stand-in (stubs/native/HJFaceDetect.c): puts the stand-in
 * engine in the licensed state and gives the face model it reports for each frame (null: no
 * face). The app never calls it; without it the engine refuses as it does without hj.lic.
 */
package com.ralvavio.hjfaceimage;

public class HJFaceDetectTestHook {
	static {
		System.loadLibrary("HJFaceDetect");
	}

	public static native void setState(boolean licensed, FaceImage.HJFaceModel face);
}
