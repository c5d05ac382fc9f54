/*
 * Stand-in for the vendor's DecodeWlt, the native decoder of the WLT photo an ID card carries.
 * The card stand-ins (stubdevice.SerialDevices) carry the path of the card's photo file, zero-padded,
 * where a card has its WLT bytes; this decoder writes that photo to the bitmap path.
 */
package com.synjones.bluetooth;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class DecodeWlt {

	/** @return 1 when the bitmap was written */
	public int Wlt2Bmp(String wlt, String bmp) {
		try {
			String ref = new String(Files.readAllBytes(new File(wlt).toPath()), StandardCharsets.UTF_8);
			int end = ref.indexOf('\0');
			File photo = new File(end < 0 ? ref : ref.substring(0, end));
			if (!photo.isFile()) {
				return -1;
			}
			Files.copy(photo.toPath(), new File(bmp).toPath(), StandardCopyOption.REPLACE_EXISTING);
			return 1;
		} catch (IOException e) {
			return -1;
		}
	}
}
