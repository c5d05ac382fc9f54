/*
 * Tab-host counterpart of MyBaseActivity, with the same registration, device check, app-status
 * check and request hooks but no loading dialog. Each creation also starts a background thread
 * that clears the photo cache. Requests made through sendHttpRequest come back through
 * httpOnSuccess or httpOnFailure with the caller's request code.
 */
package com.newland.wstdd.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.newland.wstdd.config.HttpClientConfig;
import com.newland.wstdd.entity.LoginAccount;
import com.newland.wstdd.http.AjaxCallBackUtils;
import com.newland.wstdd.http.MyCallBack;
import com.newland.wstdd.http.NLFinalHttpUtils;
import com.newland.wstdd.http.XUtil;
import com.newland.wstdd.session.UserSession;
import com.newland.wstdd.travel.utils.AppInfoUtils;
import com.newland.wstdd.travel.utils.CryptoUtils;
import com.newland.wstdd.travel.utils.DeviceUtils;
import com.newland.wstdd.travel.utils.FileUtils;
import com.newland.wstdd.travel.utils.MyApplication;

import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

@SuppressWarnings("all")
public class MyTabActivity extends TabActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((MyApplication) getApplication()).activities.add(this);
		if (DeviceUtils.isDeviceInvalid(this)) {
			DeviceUtils.handleInvalidDevice(this);
		}
		if (MyApplication.appStatus == -1) {// 自我保护模式
			protectApp();
		}
		// This runs after the status check, so the cache clearing starts even when protectApp has
		// just finished this screen.
		deleteCaheFile();

	}

    public void deleteCaheFile(){
        // A plain thread keeps the clearing off the main thread; nothing waits for it or reports
        // when it ends.
        new Thread(){
			@Override
			public void run() {
				FileUtils.getInstance().clearPhotoCache(MyTabActivity.this);
			}
		}.start();
    
    }
    
	public LoginAccount getLoginAccount() {
		return UserSession.getInstance().getAccount() != null ? UserSession
				.getInstance().getAccount() : new LoginAccount();
	}

	public String getLoginRole() {
		// Gives an empty string, not null, when no account is in the session.
		return UserSession.getInstance().getAccount() != null ? UserSession
				.getInstance().getAccount().getRole() : "";
	}

	public void httpOnFailure(int requestCode, String result) {
	}

	public void httpOnSuccess(int requestCode, String result) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		((MyApplication) getApplication()).activities.remove(this);
	}

	/**
	 * Opens the splash screen, closing any screens above it if it is already in the task, then
	 * closes this one.
	 */
	protected void protectApp() {
		Intent intent = new Intent(this, SplashActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	public void sendHttpRequest(String actionName, Map<String, Object> map,
			final int requestCode, boolean isEncypt) {
		if (AppInfoUtils.getSystemVersion().startsWith("9")) {
			String url = HttpClientConfig.getProperty("remotePath") + actionName;
			// This branch always asks XUtil to encrypt, whatever isEncypt says; only the other
			// branch reads the flag.
			XUtil.Post(MyTabActivity.this, url, map, true,
					new MyCallBack<String>() {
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
			AjaxParams params = new AjaxParams();
			if (map != null) {

				if (isEncypt) {
					try {
						// If encryption throws, the request still goes out, just without the data
						// parameter.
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

}
