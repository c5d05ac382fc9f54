/*
 * Picasso transformation that scales images down so the longer side is at most 160 pixels.
 */
package com.newland.wstdd.travel.utils;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * 按钮图片缩放：最长边不超过MAX_SIDE像素，保持宽高比
 */
public class PicassoImageTransform implements Transformation {
	private static final int MAX_SIDE = 160;

	@Override
	public Bitmap transform(Bitmap source) {
		int longSide = Math.max(source.getWidth(), source.getHeight());
		if (longSide <= MAX_SIDE) {
			return source;
		}
		// For 640×480 the scale is 0.25, giving 160×120; each side is kept at least 1 pixel.
		float scale = (float) MAX_SIDE / longSide;
		Bitmap result = Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * scale)),
				Math.max(1, Math.round(source.getHeight() * scale)), true);
		if (result != source) {
			// Picasso expects the source to be recycled when a new bitmap is returned, and not
			// when the same one is.
			source.recycle();
		}
		return result;
	}

	@Override
	public String key() {
		// Picasso keys its cache by this, so it must change if MAX_SIDE does.
		return "max" + MAX_SIDE;
	}
}
