/*
 * Reads device facts from android.os.Build, the app's own version data from PackageManager and the
 * phone's device id, and appends a stored shopId to URLs. The version readers catch failures and
 * fall back to an empty string or 0.
 */
package com.newland.wstdd.travel.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.newland.wstdd.entity.Contant;

import java.util.regex.Pattern;

public class AppInfoUtils {
	/** Pattern to determine whether a URL has a query string already. */
	static final Pattern QUERY_PATTERN = Pattern.compile("\\S*[?]\\S*");

	public static String getModel(){
		return android.os.Build.MODEL;
	}

	public static String getBrand(){
		return android.os.Build.BRAND;
	}
	
	public static String getSystemVersion(){
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * 获取版本名
	 *
	 * @return 失败时返回长度为0的字符串
	 */
	public static String getVersionName(Context ctx) {
		// Returns an empty string both when the package lookup fails and when versionName is null
		// or empty.
		String string = "";
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo info = pm.getPackageInfo(ctx.getPackageName(), 0);
			String versionName = info.versionName;
			int versionCode = info.versionCode;

			if (versionName == null || versionName.length() <= 0) {
				return string;
			}
			return versionName;
		} catch (Exception e) {
		}
		return string;
	}

	public static String getDeviceId2(Context context ) {
		// Needs the phone-state permission, since getDeviceId throws a SecurityException without
		// it, and nothing here catches that.
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();


	}

	public static String appendShopId(Context context,String path){
		String shopId=PrefsUtils.getEncryptedString(context, Contant.cacheName,"shopId");
		// When no shopId is stored the path comes back unchanged; otherwise the separator depends
		// on an existing query, e.g. "list?page=2" becomes "list?page=2&shopId=7" and "list"
		// becomes "list?shopId=7".
		if (shopId!=null){
			if (path.contains("?")){
				path=path+"&shopId="+shopId;
			}else{
				path=path+"?shopId="+shopId;
			}
		}
		return path;
	}

	public static int getVersionCode(Context ctx) {
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo info = pm.getPackageInfo(ctx.getPackageName(), 0);
			String versionName = info.versionName;
			int versionCode = info.versionCode;
			return versionCode;
		} catch (Exception e) {
		}
		// 0 signals that the package lookup failed.
		return 0;
	}

	//获取版本名
	public static String getVersionNameOrEmpty(Context context) {
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return verName;
	}
}
