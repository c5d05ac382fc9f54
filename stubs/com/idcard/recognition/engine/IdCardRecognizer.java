/*
 * Stand-in for the vendor's ID-card OCR engine (com.idcard.recognition.engine.IdCardRecognizer).
 * It checks the picture it is given as the engine would (a picture it cannot decode is unreadable,
 * status 3; one smaller than MIN_LONG x MIN_SHORT pixels is too small, status 2) and reads the
 * card's fields from the ID-card file the user gives (system property "idcard.file", default
 * id-card.txt in the working directory; see README). No card file: recognition fails (status 0).
 */
package com.idcard.recognition.engine;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.idcard.recognition.result.IdCardResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class IdCardRecognizer {
	static final int MIN_LONG = 640, MIN_SHORT = 400;

	public IdCardResult recognize(Context context, byte[] jpeg) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		if (jpeg != null) {
			BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, bounds);
		}
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
			return new IdCardResult(3);
		}
		if (Math.max(bounds.outWidth, bounds.outHeight) < MIN_LONG
				|| Math.min(bounds.outWidth, bounds.outHeight) < MIN_SHORT) {
			return new IdCardResult(2);
		}
		// The picture is checked only for its size, so every picture that is large enough yields
		// the same card from this file, unlike a real OCR engine, which reads the picture.
		File f = new File(System.getProperty("idcard.file", "id-card.txt"));
		if (!f.isFile()) {
			return new IdCardResult(0);
		}
		Properties card = new Properties();
		try (Reader r = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
			card.load(r);
		} catch (IOException e) {
			return new IdCardResult(0);
		}
		return new IdCardResult(card);
	}
}
