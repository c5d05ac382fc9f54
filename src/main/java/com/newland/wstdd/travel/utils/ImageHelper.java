/*
 * Bitmap utilities for photos: drawing watermark text on a copy, writing a thumbnail bounded to
 * 200 pixels into a grid_path subfolder, saving at full JPEG quality, and re-encoding an image at
 * falling quality into the cache so it stays under about 400 KB. Decoding goes through
 * BitmapUtils2.decodeSampledBitmap. Every direct file write goes through writeJpeg, which logs I/O
 * errors instead of throwing. The instance is a lazily created singleton.
 */
package com.newland.wstdd.travel.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理：水印、缩略图、保存与压缩
 */
public class ImageHelper {
	private static ImageHelper instance;

	public static ImageHelper getInstance() {
		if (instance == null) {
			instance = new ImageHelper();
		}
		return instance;
	}

	/**
	 * 在图片上逐行画出水印文字，返回新图片（原图由调用方回收）
	 */
	public static Bitmap addWatermark(Context context, Bitmap src, String text) {
		// The copy is mutable so the Canvas can draw on it; it is returned even when there is no
		// text.
		Bitmap marked = src.copy(Bitmap.Config.ARGB_8888, true);
		if (text == null || text.length() == 0) {
			return marked;
		}
		Canvas canvas = new Canvas(marked);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.argb(160, 255, 255, 255));
		paint.setShadowLayer(2f, 1f, 1f, Color.argb(160, 0, 0, 0));
		// Text size scales with width: 1080 pixels gives 54, so lines are 81 apart, the first
		// baseline sits at y = 81 and text starts at x = 40.5. Images narrower than 240 pixels use
		// the 12 minimum.
		paint.setTextSize(Math.max(12f, marked.getWidth() / 20f));
		float lineHeight = paint.getTextSize() * 1.5f;
		float y = lineHeight;
		for (String line : text.split("\n")) {
			canvas.drawText(line, lineHeight / 2, y, paint);
			y += lineHeight;
		}
		return marked;
	}

	/**
	 * 生成缩略图：读dir下的fileName，存为dir/grid_path/fileName
	 */
	public void createGridThumbnail(String dir, String fileName, Context context) {
		if (!dir.endsWith("/")) {
			dir = dir + "/";
		}
		Bitmap small = BitmapUtils2.decodeSampledBitmap(dir + fileName, 200, 200, 2);
		// A file that fails to decode leaves no thumbnail and raises no error.
		if (small == null) {
			return;
		}
		File thumb = new File(dir + "grid_path/" + fileName);
		thumb.getParentFile().mkdirs();
		writeJpeg(thumb, small, 60);
		small.recycle();
	}

	/**
	 * 以JPEG保存图片到path
	 */
	public void saveBitmap(String path, Bitmap bitmap) {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		writeJpeg(file, bitmap, 100);
	}

	/**
	 * 把图片压缩到400KB以内，另存到缓存目录，返回压缩后的文件
	 */
	public File compressToFile(String path, Context context) {
		Bitmap bitmap = BitmapUtils2.decodeSampledBitmap(path, 800, 800, 2);
		if (bitmap == null) {
			// If decoding fails, the original path is returned untouched.
			return new File(path);
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Integer division truncates, so up to 400 KB plus 1023 bytes passes. Quality steps 100,
		// 90, ... 10 and stops at 10 even if the data is still larger.
		while (baos.size() / 1024 > 400 && quality > 10) {
			baos.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		bitmap.recycle();
		// Only the file name is kept, so two sources with the same name overwrite each other's
		// upload copy.
		File out = new File(context.getCacheDir(), "upload/" + new File(path).getName());
		out.getParentFile().mkdirs();
		try {
			FileOutputStream fos = new FileOutputStream(out);
			fos.write(baos.toByteArray());
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
			// A failed write also falls back to the original file.
			return new File(path);
		}
		return out;
	}

	private static void writeJpeg(File file, Bitmap bitmap, int quality) {
		try {
			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
