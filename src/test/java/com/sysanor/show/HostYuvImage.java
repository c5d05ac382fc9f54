/*
 * Robolectric shadow for YuvImage.compressToJpeg, installed by @Config(shadows = ...) in
 * LiveCheckTest. It converts the requested rectangle of NV21 bytes to ARGB pixels and compresses
 * them with Bitmap's JPEG encoder at the given quality.
 */
package com.sysanor.show;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.OutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * The phone's JPEG encoder for camera frames under Robolectric, which has none: an NV21 frame
 * (the preview format) made into the JPEG of the given part of it.
 */
@Implements(YuvImage.class)
public class HostYuvImage {
	@RealObject
	YuvImage real;

	@Implementation
	protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) {
		byte[] nv21 = real.getYuvData();
		int w = real.getWidth(), h = real.getHeight();
		int[] argb = new int[rect.width() * rect.height()];
		for (int y = rect.top; y < rect.bottom; y++) {
			for (int x = rect.left; x < rect.right; x++) {
				// & 0xff turns the signed byte into 0..255.
				int luma = nv21[y * w + x] & 0xff;
				// In NV21, interleaved V,U pairs follow the w*h luma bytes, one pair per 2×2
				// pixels. x & ~1 makes both pixels of a pair share it. For example, with w=640,
				// h=480, x=5, y=3, uv = 307200 + 1*640 + 4 = 307844.
				int uv = w * h + (y / 2) * w + (x & ~1);
				int v = (nv21[uv] & 0xff) - 128, u = (nv21[uv + 1] & 0xff) - 128;
				argb[(y - rect.top) * rect.width() + x - rect.left] = 0xff000000 | clamp(luma + 1.402 * v) << 16
						| clamp(luma - 0.344 * u - 0.714 * v) << 8 | clamp(luma + 1.772 * u);
			}
		}
		return Bitmap.createBitmap(argb, rect.width(), rect.height(), Bitmap.Config.ARGB_8888)
				.compress(Bitmap.CompressFormat.JPEG, quality, stream);
	}

	private static int clamp(double c) {
		// Keeps each channel within 0..255, and the cast drops the fraction.
		return (int) Math.max(0, Math.min(255, c));
	}
}
