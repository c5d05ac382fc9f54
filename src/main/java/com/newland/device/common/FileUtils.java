package com.newland.device.common;

import java.io.File;
import java.io.FileInputStream;

public class FileUtils {

	/**
	 * @param filePath
	 *            file path
	 * @return encode string
	 * @throws Exception
	 *             if encode occur error
	 */
	public static String readFileAsString(String filePath) throws Exception {
		File file = new File(filePath);
		FileInputStream fis = new FileInputStream(file);
		byte[] b = new byte[(int) file.length()];
		fis.read(b);
		fis.close();
		String s = Base64Util.encode(b, 0);
		return s;
	}

}
