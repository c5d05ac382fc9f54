/*
 * Base screen that registers each instance in the application's activity list and checks the
 * device and app status on creation. It gives subclasses one request path: they call
 * sendHttpRequest or UpLoadFiles with a request code, and the callbacks hand the response text
 * back through httpOnSuccess or httpOnFailure with that same code. Subclasses override those hooks
 * to branch on the code. Menu clicks go into the session history through addClicksLog, and
 * updateMenuEndTime(boolean) later drains that history to the server.
 */
package com.newland.wstdd.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.newland.wstdd.config.HttpClientConfig;
import com.newland.wstdd.dialog.LoadingDialog;
import com.newland.wstdd.entity.LoginAccount;
import com.newland.wstdd.http.AjaxCallBackUtils;
import com.newland.wstdd.http.MyCallBack;
import com.newland.wstdd.http.NLFinalHttpUtils;
import com.newland.wstdd.http.NoDialogCallBackUtils;
import com.newland.wstdd.http.XUtil;
import com.newland.wstdd.session.UserSession;
import com.newland.wstdd.travel.utils.AppInfoUtils;
import com.newland.wstdd.travel.utils.CryptoUtils;
import com.newland.wstdd.travel.utils.DeviceUtils;
import com.newland.wstdd.travel.utils.MyApplication;
import com.newland.wstdd.travel.utils.StringFileUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

@SuppressWarnings("all")
public class MyBaseActivity extends Activity {
	String currentContext;
	/**
	 * Read only by the version-"9" branch of sendHttpRequest. Once the sim-key action sets it
	 * false, nothing here sets it back, so later requests from this screen show no dialog either.
	 */
	boolean showDialog = true;
	JSONObject resultData;
	/**
	 * The one loading dialog for this screen. A new one is built only while the field is null, and
	 * a successful response clears it so the next request builds another.
	 */
	LoadingDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((MyApplication) getApplication()).activities.add(this);
		if (DeviceUtils.isDeviceInvalid(this)) {
			DeviceUtils.handleInvalidDevice(this);
		}

		// A status of -1 sends the user back to the splash screen. A subclass onCreate still runs
		// to its end after this returns, because finish() does not stop the calling code.
		if (MyApplication.appStatus == -1) {// 自我保护模式
			protectApp();
		}
	}

	public void addClickLog(String menuName) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("menuName", menuName);
		// Code 1101 comes back through httpOnSuccess or httpOnFailure like any other request code.
		sendHttpRequest("/sys/menuCtr/addMenuClick", jsonObject, 1101, true);

	}

	public void addClicksLog(String menuName) {
		// The menu must be recorded here first, because updateMenuEndTime(boolean) later reads
		// this list to report which menus were left.
		UserSession.getInstance().getHistory().add(menuName);
		addClickLog(menuName);

	}

	/**
	 * The file path of an image picked from the gallery; null when the provider gives no cursor, no
	 * row, no path column or no path.
	 */
	final String pickedImagePath(Uri image) {
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(image, filePathColumn, null, null, null);
		if (cursor == null) {
			return null;
		}
		String path = null;
		int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		if (cursor.moveToFirst() && columnIndex >= 0) {
			path = cursor.getString(columnIndex);
		}
		cursor.close();
		return path;
	}

	/**
	 * A link to an http(s) page on neither the app's server nor the host of the page this screen
	 * loaded opens in the phone's browser, out of reach of the page's tdd bridge; true when it did.
	 */
	final boolean openOutsideLink(String url, String loadedPage) {
		Uri uri = Uri.parse(url);
		String host = uri.getHost();
		// Non-http schemes, a relative url with no host, and links to the configured server's host
		// or the loaded page's host (compared case-insensitively) all return false and leave the
		// link to the caller.
		if (!("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) || host == null
				|| host.equalsIgnoreCase(Uri.parse(HttpClientConfig.getProperty("remotePath")).getHost())
				|| host.equalsIgnoreCase(Uri.parse(loadedPage).getHost())) {
			return false;
		}
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
		return true;
	}

	public LoginAccount getLoginAccount() {
		// Returns an empty LoginAccount rather than null when no one is signed in. The empty one
		// is not stored in the session.
		return UserSession.getInstance().getAccount() != null ? UserSession
				.getInstance().getAccount() : new LoginAccount();
	}

	/**
	 * These hooks do nothing here; subclasses override them and branch on the request code they
	 * passed in.
	 */
	public void httpOnFailure(int requestCode, String result) {
	}

	public void httpOnSuccess(int requestCode, String result) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		((MyApplication) getApplication()).activities.remove(this);
		// Dismissing here keeps a dialog that is still showing from outliving its window when the
		// screen closes mid-request.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	protected void protectApp() {
		Intent intent = new Intent(this, SplashActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	public void sendHttpRequest(String actionName, Map<String, ?> map,
			int requestCode, boolean isEncypt) {
		// The two branches use different HTTP clients. This one posts to the full URL built from
		// remotePath; the other passes only the action name to NLFinalHttpUtils and wraps the map
		// as a single data parameter.
		if (AppInfoUtils.getSystemVersion().startsWith("9")) {
			if(actionName.equals("/simKeyEncode/encodeSimKey")){
				showDialog = false;
			}
			String url = HttpClientConfig.getProperty("remotePath") + actionName;
			if (showDialog) {
				if(dialog==null){
					dialog = new LoadingDialog(this);
					dialog.show(false);
				}
				
			}
			XUtil.Post(MyBaseActivity.this, url, map, isEncypt,
					new MyCallBack<String>() {
						@Override
						public void onError(Throwable ex, boolean isOnCallback) {
							super.onError(ex, isOnCallback);
							if (showDialog) {
								if(dialog!=null){
									dialog.dismiss();
								}
							}
							// Any error, not only a timeout, shows this toast before the failure
							// hook gets the exception text.
							Toast.makeText(MyBaseActivity.this, "请求超时!", 1000).show();
							httpOnFailure(requestCode, ex.toString());
						}

						@Override
						public void onSuccess(String result) {
							super.onSuccess(result);
							if (showDialog) {
								if(dialog!=null){
									dialog.dismiss();
								}
							}
							dialog = null;
							
							httpOnSuccess(requestCode, result.toString());
						}
					});
		} else {
			AjaxParams params = new AjaxParams();
			if (map != null) {

				if (isEncypt) {
					try {
						// If encryption throws, the data parameter is left out and the request is
						// still sent without it.
						params.put("data", CryptoUtils.encryptJson(map));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					params.put("data", JSON.toJSONString(map));
				}

			}
			NLFinalHttpUtils.post(this, actionName, params,
					new AjaxCallBackUtils(this) {
						@Override
						public void onFailure(Throwable t, int strMsg,
								String strErrMsg) {
							super.onFailure(t, strMsg, strErrMsg);
							httpOnFailure(requestCode, t.toString());
						}

						@Override
						public void onSuccess(Object o) {
							super.onSuccess(o);
							httpOnSuccess(requestCode, o.toString());
						}
					});
		}
	}

	@SuppressWarnings("null")
	public void updateMenuEndTime(String menuClickTime) {

		JSONObject jsonObject = new JSONObject();
		jsonObject.put("names", menuClickTime);
		String url = HttpClientConfig.getProperty("remotePath")
				+ "/sys/menuCtr/updateMenuEndTime";
		// The reply is ignored, because the callback overrides nothing and so neither hook runs.
		XUtil.Post(MyBaseActivity.this, url, jsonObject, true,
				new MyCallBack<String>() {

				});
	}

	public void updateMenuEndTime(boolean type) {
		StringBuilder sb = new StringBuilder();
		List<String> history = UserSession.getInstance().getHistory();
		// With type true, all entries are joined and the list is cleared, e.g. [a, b, c] sends
		// "a,b,c". With type false, only the last entry is sent and removed, e.g. [a, b, c] sends
		// "c" and leaves [a, b].
		if (history.size() > 0) {
			for (int i = 0; i < history.size(); i++) {
				if (type) {
					if (i == history.size() - 1) {
						sb.append(history.get(i));
					} else {
						sb.append(history.get(i));
						sb.append(",");
					}
				} else {
					sb.append(history.get(history.size() - 1));
					break;
				}

			}
			if (type) {
				history.clear();
			} else {
				history.remove(history.get(history.size() - 1));
				if (history.size() > 0) {
					//设置用户信息
					String bsName = history.get(history.size() - 1);
					if(StringFileUtils.isNotEmpty(bsName)){
						// The crash report gets the new last entry masked to its first and last
						// characters, e.g. Orders becomes O****s. A one-character name is
						// repeated, so A becomes A****A.
						CrashReport.putUserData(this, "busName", bsName.substring(0, 1) + "****" +bsName.substring(bsName.length()-1, bsName.length()));
					}
				}

			}

			if (StringFileUtils.isNotEmpty(sb.toString())) {
				updateMenuEndTime(sb.toString());
			}

		}
	}

	public void UpLoadFiles(String itemLogActionName, List<File> files,
			String name,final int requestCode) {
		if (AppInfoUtils.getSystemVersion().startsWith("9")) {
			XUtil.UpLoadFiles(MyBaseActivity.this, itemLogActionName,
					files, name, new MyCallBack<String>() {
						@Override
						public void onError(Throwable ex, boolean isOnCallback) {
							super.onError(ex, isOnCallback);
							httpOnFailure(requestCode, ex.toString());
						}

						@Override
						public void onSuccess(String result) {
							super.onSuccess(result);
							httpOnSuccess(requestCode, result.toString());
						}
					});
		} else {
			try {
				AjaxParams params = new AjaxParams();
				for (int i = 0; i < files.size(); i++) {
					// Files are keyed by position as file0, file1 and so on. If a file cannot be
					// opened, the catch below only logs it and neither hook is called.
					params.put("file" + i, files.get(i));
				}
				NLFinalHttpUtils.ajaxpost(MyBaseActivity.this,
						itemLogActionName, params, name,
						new NoDialogCallBackUtils() {
							@Override
							public void onFailure(Throwable t, int strMsg,
									String strErrMsg) {
								super.onFailure(t, strMsg, strErrMsg);
								httpOnFailure(requestCode, t.toString());
							}

							@Override
							public void onSuccess(Object o) {
								httpOnSuccess(requestCode, o.toString());
							}
						});

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

	}

}
