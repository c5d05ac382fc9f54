/*
 * Parses a liveness result JSON, records the outcome in the activity's shared fields, saves a
 * decoded best image with the watermark, then hands off to the activity. The call to
 * onActivityResult with request code 15 is how the activity learns the outcome, so the fields must
 * be set before it.
 */
package com.newland.wstdd.activity;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.newland.device.common.Base64Util;
import com.sysanor.dao.ResultCallback;
import com.sysanor.util.Common;

class WatermarkResultCallback implements ResultCallback {
	final WebViewActivity activity;
	private final String watermark;
	WatermarkResultCallback(WebViewActivity activity,String watermark) {
		this.activity=activity;
		this.watermark=watermark;
	}
	@Override
	public void Listener(String result) {
		JSONObject jsonObject = JSON.parseObject(result);
		String success = jsonObject.getString("success");
		// Only this exact string literal counts as success; any other value, or none at all, is
		// treated as a failure.
		if (success.equals("是")) {
			activity.isSuccess = true;
			activity.liveImageBase64 = jsonObject.getString("bestImg");
			activity.errorMsg = "";
			if(activity.liveImageBase64 != null && !activity.liveImageBase64.equals("")){
				byte[] bitmapByte = Base64Util.decode(activity.liveImageBase64, 0);
				activity.saveToSdCrad(bitmapByte,watermark);
			}
		} else {
			activity.isSuccess = false;
			activity.liveImageBase64 = "";
			activity.errorMsg = jsonObject.getString("msg");
		}
		// Calls the activity's result handler directly with request code 15, as if a launched
		// activity had returned RESULT_OK without data.
		activity.onActivityResult(15, Activity.RESULT_OK, null);
		// Released only after the result has been handed to the activity.
		Common.releaseCheck();
	}
}
