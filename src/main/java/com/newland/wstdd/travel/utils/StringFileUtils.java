/*
 * Small string and path helpers: date pattern constants, app storage paths whose folders are
 * created on demand, emptiness checks that accept null, random codes drawn from SecureRandom,
 * file-name extraction, and numeric and password checks.
 */
package com.newland.wstdd.travel.utils;

import android.content.Context;

import java.io.File;
import java.security.SecureRandom;
import java.util.regex.Pattern;

public class StringFileUtils {
	public static String dateFormat="yyyy-MM-dd";
	public static String monthFormat="yyyy-MM";
	public static String yearFormat="yyyy";
	public static String dateTimeFormat="yyyy-MM-dd HH:mm:ss";
	public static String distributionDir="/newland_distribution/";

	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * 获取文件存储路径
	 */
	public static String getFilesPath(Context context) {
		// The trailing separator makes ensureParentDir create the files folder itself rather than
		// its parent.
		String filesPath = context.getFilesDir().getAbsolutePath() + File.separator;
        StringFileUtils.ensureParentDir(filesPath);
		return filesPath;
	}

	public static String getDistributionPath(Context context) {
		// getFilesPath already ends in a separator, so the result holds two slashes in a row.
		// ensureParentDir cuts at the last "/" and creates the newland_distribution folder.
		String distributionPath = getFilesPath(context)+distributionDir;
		StringFileUtils.ensureParentDir(distributionPath);
		return distributionPath;
	}
	
	public static String asString(Object obj) {
		String s = "";
		// null, an empty string and the text "null" all map to an empty string.
		if (obj != null && !obj.equals("") && !"null".equals(obj)) {
			s = obj.toString();
		}
		return s;
	}

	/**
	 * 返回从s第一次出现的位置开始的子串，不包含s时原样返回
	 */
	public static String substringFrom(String str, String s) {
        if (str == null) {
            return str;
        }
		if (str.contains(s)) {
			str = str.substring(str.indexOf(s), str.length());
		}
		return str;
	}

	/**
	 * @param numberFlag true:产生数字验证码 false:产生字母和数字的验证码
	 * @param length 参数长度
	 */
	public static String randomString(boolean numberFlag, int length) {
		String retStr = "";
		String strTable = numberFlag ? "1234567890" : "1234567890abcdefghijkmnpqrstuvwxyz";
		int len = strTable.length();
		boolean bDone = true;
		do {
			retStr = "";
			int count = 0;
			for (int i = 0; i < length; i++) {
				double dblR = RANDOM.nextDouble() * len;
				int intR = (int) Math.floor(dblR);
				char c = strTable.charAt(intR);
				if (('0' <= c) && (c <= '9')) {
					count++;
				}
				retStr += strTable.charAt(intR);
			}
			// A code is drawn again until it holds at least two digits, so length must be 2 or
			// more for the loop to end.
			if (count >= 2) {
				bDone = false;
			}
		} while (bDone);

		return retStr;
	}

	public static boolean isEmpty(String string) {
        return string == null || string.length() == 0 || string.equals("null") || string.equals("");
	}

	public static boolean isNotEmpty(String string) {
		return !isEmpty(string);
	}

	/**
	 * 从一个字符串中获取文件名
	 */
	public static String getFileName(String filename) {
		// Backslashes become slashes first, so "C:\pics\a.jpg" yields "a.jpg". A name with no
		// separator comes back as is.
		String[] filenames = filename.replaceAll("\\\\", "/").split("/");
		if (filenames.length > 1) {
			return filenames[filenames.length - 1];
		}
		return filename;
	}
	/**
	 * 给定路径，如果不存在这个路径，则自动产生这些文件夹 对于一个文件路径，实际上还是需要检查他的文件夹路径的
	 */
	public static void ensureParentDir(String path) {
		int index = path.lastIndexOf("/");
		// A slash at index 0, or none at all, means there is no parent to create. Otherwise
		// everything after the last slash is dropped, e.g. "/data/x/y.jpg" creates "/data/x".
		if (index != -1 && index != 0) {
			path = path.substring(0, path.lastIndexOf("/"));
			File folder = new File(path);
			if (!folder.exists()) {
				folder.mkdirs();
			}
		}
	}

	public static boolean isNumeric(String str){
        Pattern pattern = Pattern.compile("[0-9]*");
        // The pattern allows zero digits, so an empty string counts as numeric.
        return pattern.matcher(str).matches();
   }

	/**
	 * 密码正则表达式 8-12位字母，数字，特殊符号的其中三个组合
	 */
	public static boolean isValidPassword(String password){
		boolean flag = false;
		//验证非空，长度8-12位，符号三个及三个以上
		if(isNotEmpty(password)){
			if(password.length()>=8 && password.length()<=12){
				int count = 0;
				//小写字母
			    if(password.matches(".*?[a-z]+.*?")){
			        count++;
			    }
			    //大写字母
			    if(password.matches(".*?[A-Z]+.*?")){
			        count++;
			    }
			    //数字
			    if(password.matches(".*?[\\d]+.*?")){
			        count++;
			    }
			    //特殊符号
			    String pattern = ".*?[`~!@#$%^&*()_+\\-=\\\\|{}':;',\\[\\].<>/?~@#&*+|{}‘\"'.]+.*?";
			    if(password.matches(pattern)){
			        count++;
			    }

			    // Three of the four classes are needed, e.g. "abcDEF12" has lowercase, uppercase
			    // and digits and passes, while "abcdefgh" has only one class and fails.
			    if(count>=3){
			    	flag = true;
				}

			}
		}
		return flag;
	}
}
