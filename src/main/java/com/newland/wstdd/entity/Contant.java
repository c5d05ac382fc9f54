/*
 * Gathers shared constants: preference keys, cache and directory names, the bundled home-page
 * resource version and a user-agent tag. Through an instance bound to a Context, it also reads and
 * writes a stored update flag and the encrypted user id. The static fields are public and not
 * final, so any code can reassign them at run time.
 */
package com.newland.wstdd.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.newland.wstdd.travel.utils.PrefsUtils;

public class Contant {
	/**
	 * cacheName
	 */
	public static String cacheName = "TddDistri";
	public static String SDCashDir = "/newland_distribution/";
	public static String htmlRoot = "/DistributionCRM/";
	/** 首页缓存名称 */
	public static String ZipVesion = "ZipVesion";
	/**缓存的首页资源的版本号*/
	public static int zipVersionCode = 114;
	/**缓存的首页资源的版本名称*/
	public static String ZipVersionName="1.0.114";
	/** APPKEY */
	public static String appversionKey = "appversionKey";
	/** APPKEYValue默认值，初始值为0.04 */
	public static String appversionVal = "0.04";
	/**session*/
	public static int SessionOutException = -8888;

	public static String SESSIONKEY = "sessionKey";
	public static String USERID = "androidUserid";
	public static String SYSUSERINFO = "sysUserInfo";
	public static String PHONE = "phone";
	public static String PASSWORD = "password";
	public static String PORTAL = "portal";
	public static String FXBPHONE = "fxb_phone";
	public static String FXBPASSWORD = "fxb_pwd";

	/** UserAgent **/
	public static String UserAgent = "nl_app_android";

	/** 截图文件夹目录 **/
	public static String SAVED_IMAGE_DIR_PATH = Environment
			.getExternalStorageDirectory() + "/newland_distribution_crash";
	/** 验证码保存Key **/
	public static String VERFYCODE = "verifyCode";
	public static String UPDATETAG = "updateTag";
	Context context;

	/**
	 * Returns a new instance on each call; nothing is cached between calls.
	 */
	public static Contant getIntance(Context ctx) {
		return new Contant(ctx);
	}

	public Contant(Context ctx) {
		this.context = ctx;
	}

	public String filePath = "file:///android_asset/www/";
	public String newFilePath = "/storage/emulated/legacy/";

	/**
	 * Reads the boolean "updateflag" from the private "cfg" preferences and returns false when it
	 * was never written.
	 */
	public boolean getUpdateFlag() {
		SharedPreferences sharePreferences = context.getSharedPreferences(
				"cfg", Context.MODE_PRIVATE);
		if (null != sharePreferences) {
			return sharePreferences.getBoolean("updateflag", false);
		}
		return false;
	}

	private String userId = "";

	public String getUserId() {
		// Re-reads the encrypted id from the cacheName store on every call, so the field only
		// mirrors the last read.
		userId = PrefsUtils
				.getEncryptedString(context, Contant.cacheName, Contant.USERID);
		return userId;
	}

	public void setUpdateFlag(boolean isForceUpdate) {
		SharedPreferences sharePreferences = context.getSharedPreferences(
				"cfg", Context.MODE_PRIVATE);
		if (null != sharePreferences) {
			// commit writes synchronously, so a following getUpdateFlag on any instance sees the
			// new value.
			sharePreferences.edit().putBoolean("updateflag", isForceUpdate)
					.commit();
		}

	}

}
