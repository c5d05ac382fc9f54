/*
 * Java bindings to the native "imageengine" library, loaded once when the class is initialised;
 * the other native methods take the long handle that createEngine returns.
 */
package com.ym.idcard.reg;

import android.util.Log;

public class NativeImage {

	static {
		try {
			System.loadLibrary("imageengine");
		} catch (Exception e) {
			Log.e("imageengine", "", e);
		}
	}

	public native long createEngine();

	public native int closeEngine(long identy);

	public native int initImage(long identy, int width, int height);

	public native int loadmemjpg(long identy, byte[] data, int len);

	public native long getImageDataEx(long identy);

	public native int getImageWidth(long identy);

	public native int getImageHeight(long identy);

	public native int getImageComponent(long identy);

	public native int freeImage(long identy);

	@Override
	public void finalize() {
	}
}
