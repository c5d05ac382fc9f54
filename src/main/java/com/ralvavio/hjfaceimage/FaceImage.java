/*
 * Wraps a native face-detection library: the static initializer loads it and runs a class-level
 * init, initFaceEngine creates a detector whose handle the native side writes into
 * m_pDetectorHandle, and the detectFacefeature overloads turn the input into a pixel or byte array
 * and pass it with that handle to native detection, which works with caller-supplied HJFaceModel
 * slots. Bitmap overloads first shrink images wider than 1280 pixels, so results refer to the
 * scaled image. Call initFaceEngine before detecting and destroyEngine afterwards.
 */
package com.ralvavio.hjfaceimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;

import com.ralvavio.utils.ImageAssetUtils;

public class FaceImage {

	/**
	 * Set true only when nativeClassInit returns 0, and cleared again by initFaceEngine when
	 * detector creation returns nonzero.
	 */
	private static boolean sInitialized = false;
	// Native code writes the detector handle into this object, so it must be a distinct instance
	private Long m_pDetectorHandle = new Long(0L);

	static {
		try {
			System.loadLibrary("HJFaceDetect");
			// A nonzero result is logged as expiry; catching UnsatisfiedLinkError lets the class
			// still load, but any native method called later would then throw.
			int ret = nativeClassInit();
			if (ret == 0)
				sInitialized = true;
			if (ret != 0) {
				sInitialized = false;
				Log.d("HJFaceImage_jni", "face recognition library is expired!");
			}
		} catch (UnsatisfiedLinkError linkError) {
			Log.d("HJFaceImage_jni", "face recognition library not found!");
		}
	}

	private static native int nativeClassInit();

	private native void HJReleaseDetector(long handle);

	private native int HJDetectFace(long handle, int[] pixels,
			int format, int width, int height,
			HJFaceModel[] models, int modelCount);

	private native int HJDetectFaceByRegion(long handle,
			int[] pixels, int format, int width, int height,
			HJFaceModel[] models, int modelCount,
			int left, int top, int right, int bottom);

	private native int HJDetectFaceEx(long handle,
			byte[] data, int format, int width, int height,
			int orientation, HJFaceModel[] models,
			int modelCount);

	private native int HJCreateDetector(Context context,
			int levelLow, int levelMid, int levelHigh,
			String modelPath, Long handleHolder);

	public int initFaceEngine(Context context, String modelPath) {
		// Returns the native status unchanged; the three levels are passed through as given.
		int i = HJCreateDetector(context, 20, 35, 50, modelPath,
				m_pDetectorHandle);
		if (i != 0)
			sInitialized = false;
		return i;
	}

	public void destroyEngine() {
		HJReleaseDetector(m_pDetectorHandle);
	}

	public int detectFacefeature(Bitmap bitmap, HJFaceModel[] models,
			int modelCount) {
		// Handles from -199 through 0 are rejected with -1, so a never-initialized handle of 0
		// fails here, while positive values or values of -200 and below reach the native call.
		if ((m_pDetectorHandle <= 0L) && (m_pDetectorHandle > -200L))
			return -1;
		// scaleBitmap returns the bitmap itself when narrower than 1280; otherwise, for example,
		// 2560x1920 becomes 1280x960, and the pixel array below then holds 1,228,800 ints.
		Bitmap scaledBitmap = ImageAssetUtils.scaleBitmap(bitmap, 1280);
		int width = scaledBitmap.getWidth();
		int height = scaledBitmap.getHeight();
		int[] pixels = new int[width * height];
		// Copies packed ARGB ints row by row, with stride equal to width, so the array holds no
		// padding.
		scaledBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		return HJDetectFace(m_pDetectorHandle, pixels, 24, width, height,
				models, modelCount);
	}

	public int detectFacefeature(Bitmap bitmap,
			HJFaceModel[] models, int modelCount, int left,
			int top, int right, int bottom) {
		if ((m_pDetectorHandle <= 0L) && (m_pDetectorHandle > -200L))
			return -1;
		// The region bounds are passed unchanged while the bitmap may have been scaled, so they
		// are read in the scaled image's coordinates.
		Bitmap scaledBitmap = ImageAssetUtils.scaleBitmap(bitmap, 1280);
		int width = scaledBitmap.getWidth();
		int height = scaledBitmap.getHeight();
		int[] pixels = new int[width * height];
		scaledBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		return HJDetectFaceByRegion(m_pDetectorHandle, pixels, 24, width, height,
				models, modelCount, left, top, right,
				bottom);
	}

	public int detectFacefeature(Bitmap bitmap,
			HJFaceModel[] models, int modelCount, Rect rect) {
		if ((m_pDetectorHandle <= 0L) && (m_pDetectorHandle > -200L))
			return -1;
		Bitmap scaledBitmap = ImageAssetUtils.scaleBitmap(bitmap, 1280);
		int width = scaledBitmap.getWidth();
		int height = scaledBitmap.getHeight();
		int[] pixels = new int[width * height];
		scaledBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		// Same path as the overload above, with the Rect's edges unpacked into separate arguments.
		return HJDetectFaceByRegion(m_pDetectorHandle.longValue(), pixels,
				24, width, height, models, modelCount, rect.left,
				rect.top, rect.right, rect.bottom);
	}

	public int detectFacefeature(byte[] data, int width, int height,
			int orientation, HJFaceModel[] models, int modelCount) {
		// Same handle range test written the other way round; the byte data is passed without
		// scaling, together with the caller's orientation.
		if ((m_pDetectorHandle > 0L) || (m_pDetectorHandle <= -200L))
			return HJDetectFaceEx(m_pDetectorHandle.longValue(), data, 24,
					width, height, orientation, models, modelCount);
		return -1;
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * An inner, non-static class, so each instance needs an enclosing FaceImage (outer.new
	 * HJFaceModel()); callers allocate the array entries that are handed to native detection with
	 * modelCount.
	 */
	public class HJFaceModel {
		public HJFaceModel() {
		}
		
		public int top;
		public int left;
		public int right;
		public int bottom;
		public float fConfidence;
		public float fMouthScore;
		public int leftEyeX;
		public int leftEyeY;
		public int rightEyeX;
		public int rightEyeY;
		public int mouthX;
		public int mouthY;
		public int noseX;
		public int noseY;
		public int yaw;
		public int pitch;
		public int roll;
		public int nEyeOpen;
		public int nMouthOpen;
		public int nQuality;
		public byte[] dwReserved;
	}
}
