/*
 * Receives the result of a liveness check and stores it in the activity's isSuccess,
 * liveImageBase64 and errorMsg fields. A non-empty captured image is decoded from Base64 and saved
 * with the watermark text.
 */
package com.newland.wstdd.activity;

import com.hj.socialface.LivingCallback;
import com.newland.device.common.Base64Util;

import org.json.JSONException;
import org.json.JSONObject;

class WatermarkLivingCallback implements LivingCallback {
	final WebViewActivity activity;
	private final String watermark;
	WatermarkLivingCallback(WebViewActivity activity,String watermark) {
		this.activity=activity;
		this.watermark=watermark;
	}
	@Override
	public void livingCallback(boolean success, String img, JSONObject obj) {
		activity.isSuccess = success;
		if (success) {
			activity.liveImageBase64 = img;
			activity.errorMsg = "";
			// An empty or null image leaves success recorded but saves nothing.
			if(img != null && !img.equals("")){
				byte[] bitmapByte = Base64Util.decode(img, 0);
				activity.saveToSdCrad(bitmapByte,watermark);
			}
		} else {
			try {
				// The image is cleared before msg is read, so a JSONException still clears the
				// image while errorMsg keeps its earlier value.
				activity.liveImageBase64 = "";
				activity.errorMsg = obj.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
