/*
 * Stand-in for the vendor's IDCReaderSDK (native WLT photo decoder of the HX Bluetooth reader).
 * wltInit needs the vendor's licence files (license.lic, base.dat) in its directory, as the real one
 * does; none are made here. As with DecodeWlt, a card here carries its photo file's path where the
 * WLT bytes go (at offset 270 of the 1295-byte read frame); wltGetBMP writes that photo as zp.bmp.
 */
package com.ivsign.android.IDCReader;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class IDCReaderSDK {
	private static String dir;

	/** @return 0 when the licence files are in dir */
	public static int wltInit(String path) {
		if (!new File(path, "license.lic").isFile() || !new File(path, "base.dat").isFile()) {
			return -1;
		}
		dir = path;
		return 0;
	}

	/** @return 1 when zp.bmp was written */
	public static int wltGetBMP(byte[] frame, byte[] params) {
		if (dir == null) {
			return -1;
		}
		String ref = new String(frame, 270, 1024, StandardCharsets.UTF_8);
		int end = ref.indexOf('\0');
		File photo = new File(end < 0 ? ref : ref.substring(0, end));
		try {
			Files.copy(photo.toPath(), new File(dir, "zp.bmp").toPath(), StandardCopyOption.REPLACE_EXISTING);
			return 1;
		} catch (IOException e) {
			return -1;
		}
	}

	/** 释放 */
	public void b() {
		dir = null;
	}
}
