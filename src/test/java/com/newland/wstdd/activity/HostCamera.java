/*
 * Replaces Camera under Robolectric so that taking a picture yields a real JPEG. getParameters
 * adds the JPEG format and the sizes listed in pictureSizes. takePicture scales the static scene
 * bitmap to the chosen picture size and compresses it at quality 95. It then posts the shutter
 * callback and the JPEG callback together to the main looper.
 */
package com.newland.wstdd.activity;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * The phone's camera under Robolectric: it takes JPEG pictures, of the sizes in pictureSizes, of
 * what is in front of the lens (scene); callbacks come on the main thread as a camera's do.
 */
@Implements(Camera.class)
public class HostCamera extends ShadowCamera {
	/**
	 * Must be set before takePicture runs; it is stretched to the picture size, not cropped.
	 */
	public static Bitmap scene;
	public static String pictureSizes = "640x480,1280x960";
	@RealObject
	Camera real;

	@Implementation
	protected Camera.Parameters getParameters() {
		Camera.Parameters p = super.getParameters();
		p.set("picture-format", "jpeg");
		p.set("picture-size-values", pictureSizes);
		return p;
	}

	@Implementation
	protected void takePicture(final Camera.ShutterCallback shutter, Camera.PictureCallback raw,
			final Camera.PictureCallback jpeg) {
		Camera.Size size = getParameters().getPictureSize();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createScaledBitmap(scene, size.width, size.height, true).compress(Bitmap.CompressFormat.JPEG, 95, out);
		final byte[] picture = out.toByteArray();
		// Posted rather than called, so both callbacks run only when the main looper runs.
		new Handler(Looper.getMainLooper()).post(() -> {
			shutter.onShutter();
			jpeg.onPictureTaken(picture, real);
		});
	}
}
