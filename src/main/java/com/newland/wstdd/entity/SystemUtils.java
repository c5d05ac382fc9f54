/*
 * Static helpers that read the app version code and name, read the device id, and upload a picture
 * for a WebView page. uploadImg downsamples the image, saves it as a new JPEG and posts it to
 * "/NativeFile/upload" with one of two HTTP clients, chosen by the system version string. Each
 * outcome is then reported back into the page by posting JavaScript calls to the WebView, and
 * escapeJs makes every value fit inside a single-quoted JavaScript string.
 */
package com.newland.wstdd.entity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.newland.wstdd.http.MyCallBack;
import com.newland.wstdd.http.NLFinalHttpUtils;
import com.newland.wstdd.http.NoDialogCallBackUtils;
import com.newland.wstdd.http.XUtil;
import com.newland.wstdd.travel.utils.AppInfoUtils;
import com.newland.wstdd.travel.utils.BitmapUtils;
import com.newland.wstdd.travel.utils.FileUtils;
import com.newland.wstdd.travel.utils.ImageHelper;
import com.newland.wstdd.travel.utils.PrefsUtils;

import java.io.File;
import java.io.IOException;

import net.tsz.afinal.http.AjaxParams;

public class SystemUtils {

	/**
	 * 获取apk内部版本号
	 */
	public static int getAppVersionCode(Context context) {
		// Stays 0 when the package lookup throws, because the exception is swallowed.
		int versionCode = 0;

		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			String versionName = info.versionName;
			versionCode = info.versionCode;

		} catch (Exception e) {
		}
		return versionCode;
	}

	/**
	 * 获取apk外部显示版本号
	 */
	public static String getAppVersionName(Context context) {
		// Returns "" when the lookup throws or when the name is null or empty.
		String versionName = "";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionName = info.versionName;
			int versionCode = info.versionCode;
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {

		}
		return versionName;
	}

	public static String getIMEI(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// This needs the READ_PHONE_STATE permission; without it a SecurityException propagates,
		// since nothing here catches it.
		String deviceId = tm.getDeviceId();
		return deviceId;
	}

	/**
	 * Escapes a value so it can be placed inside a single-quoted JavaScript string.
	 */
	private static String escapeJs(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes are replaced first so that the backslashes added by later replacements are
		// not doubled again; for example, it's becomes it\'s. Raw line breaks are escaped because
		// they would end the string literal, and null input yields null, which concatenation
		// prints as "null".
		return value.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	public static void uploadImg(final String savedPath, final Context context,
			final WebView webView) throws IOException {
		// The name read here is passed as the second argument to every converStr2obj2Fun call,
		// whether the upload succeeds or fails.
		final String imgUploadCallBack = PrefsUtils.getEncryptedString(context,
				Contant.cacheName, "imgUploadCallBack");
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the bounds and returns no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(savedPath, options);

		options.inJustDecodeBounds = false;
		// A sample size of 4 cuts each side to a quarter and the pixel count to a sixteenth; for
		// example, 4000x3000 decodes as 1000x750.
		options.inSampleSize = 4;

		Bitmap temp = BitmapFactory.decodeFile(savedPath, options);

		temp = BitmapUtils.compressToMaxSize(
				temp, 1024);

		// The file name comes from the current time in milliseconds, so each upload writes a new
		// file in the saved-image folder.
		final String fileUrl = Contant.SAVED_IMAGE_DIR_PATH
				+ "/"
				+ System.currentTimeMillis() + ".jpg";
		File file = new File(fileUrl);
		// The file is created before saveBitmap writes into it.
		FileUtils.createFile(file);
		ImageHelper.getInstance().saveBitmap(fileUrl, temp);

		// Versions starting with "9", such as "9" or "9.1", use XUtil; all others use the
		// AjaxParams client.
		if (AppInfoUtils.getSystemVersion().startsWith("9", 0)) {
			XUtil.UpLoadFile(context, "/NativeFile/upload", new File(fileUrl),
					new MyCallBack<String>() {
						@Override
						public void onError(Throwable ex, boolean isOnCallback) {
							super.onError(ex, isOnCallback);
							// Each callback posts its work to the WebView, so loadUrl runs on the
							// WebView's thread rather than on the thread that delivered the
							// callback.
							webView.post(new Runnable() {
								@Override
								public void run() {
									// On failure, the page receives the empty JSON object '{}'
									// together with the callback name, and disDialog is called
									// after it.
									webView.loadUrl("javascript:converStr2obj2Fun(\'{}\',\'"
											+ escapeJs(imgUploadCallBack) + "')");
									webView.loadUrl("javascript:disDialog()");
								}
							});
						}

						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							webView.post(new Runnable() {
								@Override
								public void run() {
									// On success, the server's response text is escaped and passed
									// as the first argument.
									webView.loadUrl("javascript:converStr2obj2Fun(\'"
											+ escapeJs(t.toString())
											+ "\',\'"
											+ escapeJs(imgUploadCallBack) + "')");
									webView.loadUrl("javascript:disDialog()");
								}
							});

						}

					});
		} else {
			AjaxParams params = new AjaxParams();

			// The upload is sent under the form field name "file", the same file the other branch
			// uploads.
			params.put("file", new File(fileUrl));

			NLFinalHttpUtils.post(context, "/NativeFile/upload", params,
					new NoDialogCallBackUtils() {
						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);

							webView.post(new Runnable() {
								@Override
								public void run() {
									webView.loadUrl("javascript:converStr2obj2Fun(\'{}\',\'"
											+ escapeJs(imgUploadCallBack) + "')");
									webView.loadUrl("javascript:disDialog()");
								}
							});
						}

						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							webView.post(new Runnable() {
								@Override
								public void run() {
									webView.loadUrl("javascript:converStr2obj2Fun(\'"
											+ escapeJs(t.toString())
											+ "\',\'"
											+ escapeJs(imgUploadCallBack) + "')");
									webView.loadUrl("javascript:disDialog()");
								}
							});
						}
					});
		}
	}
}
