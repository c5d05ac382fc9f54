/*
 * Static file helpers over java.io.File. appendToFile calls ensureParentDir, so writing to a new
 * path under missing folders works, and deletePath passes its path to deleteRecursively.
 */
package com.base.utils.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

	/**
	 * 删除文件；目录则递归删除其中的文件（目录本身保留）
	 */
	public static void deleteRecursively(File path) {
		if (path == null) {
			return;
		}
		if (path.isDirectory()) {
			File[] files = path.listFiles();
			// listFiles returns null when the directory cannot be read, and that case is treated
			// as empty.
			for (int i = 0; files != null && i < files.length; i++) {
				deleteRecursively(files[i]);
			}
		} else {
			if (path.exists()) {
				path.delete();
			}
		}
	}

	/**
	 * 确保父目录是存在的
	 */
	public static void ensureParentDir(String filePath) {
		// Only "/" is recognized: "logs/a.log" creates "logs", while "a.log" or "/a.log" leave
		// everything as it is.
		int index = filePath.lastIndexOf("/");
		if (index == -1 || index == 0) {
			return;
		}
		String parentDir = filePath.substring(0, filePath.lastIndexOf("/"));
		File file = new File(parentDir);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * 向文件中追加字符串
	 */
	public static void appendToFile(String filePath, String value) {
		FileOutputStream output = null;
		try {
			try {
				ensureParentDir(filePath);
				output = new FileOutputStream(filePath, true);
				// Bytes use the platform default charset. Errors are printed rather than thrown,
				// and close failures are ignored.
				output.write(value.getBytes());
				output.flush();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
				}
			}
		}

	}

	public static boolean allExist(String dir, String[] names) {
		boolean ifAllExists = false;
		for (String path : names) {
			// dir and name are joined with no separator, so dir "/data/app/" and name "a" test
			// "/data/app/a". An empty names array yields true.
			if (!new File(dir + path).exists())
				return ifAllExists;
		}
		ifAllExists = true;
		return ifAllExists;
	}

	public static void deletePath(String localPath) {
		deleteRecursively(new File(localPath));

	}
}
