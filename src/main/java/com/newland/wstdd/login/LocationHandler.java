/*
 * Receives the location messages posted by LoginManager's location listener and accepts or skips
 * each fix. An accepted fix goes into the login request map and into preferences, location updates
 * stop, and the channel login starts. A fix whose latitude or longitude is zero or
 * Double.MIN_VALUE is skipped while the attempt count is under three. From the third attempt on,
 * such a fix is accepted after a toast, so the login still goes ahead.
 */
package com.newland.wstdd.login;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.newland.wstdd.travel.utils.PrefsUtils;

class LocationHandler extends Handler {
    final LoginManager manager;
    LocationHandler(final LoginManager this$0) {
        this.manager = this$0;
    }

    @Override
    public void handleMessage(Message paramMessage) {
        super.handleMessage(paramMessage);
        try {
            // Only message code 1, the only code the listener sends, is handled.
            switch (paramMessage.what) {
                default:
                    break;
                case 1:
                    JSONObject obj = (JSONObject) paramMessage.obj;
                    double latitude = Double.parseDouble(obj.getString("latitude"));
                    double longitude = Double.parseDouble(obj.getString("longitude"));
                    // 前三次定位结果无效时继续等待下一次定位
                    if(manager.locateAttempts < 3) {
                        if (latitude == Double.MIN_VALUE || longitude == Double.MIN_VALUE || latitude == 0D || longitude == 0D) {
                            return;
                        }
                    }
                    if(manager.locateAttempts >= 3){
                        if (latitude == Double.MIN_VALUE || longitude == Double.MIN_VALUE || latitude == 0D || longitude == 0D) {
                            Toast.makeText(LoginManager.activity, "定位失败，查看定位权限是否开启。", 3000).show();

                        }

                    }
                    // The coordinates are stored as received, replacing the cached values that
                    // login put into the map.
                    this.manager.params.put("longitude", obj.getString("longitude"));
                    this.manager.params.put("latitude", obj.getString("latitude"));
                    if (manager.locationClient != null && manager.locationClient.isStarted()) {
                        manager.locationClient.unRegisterLocationListener(manager.locationListener);
                        manager.locationClient.stop();
                    }
                    this.manager.locatingDialog.dismiss();
                    PrefsUtils.putDouble(LoginManager.activity, "latitude", latitude);
                    PrefsUtils.putDouble(LoginManager.activity, "longitude", longitude );
                    this.manager.channelLogin();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure, such as an unparsable coordinate, the login is still sent, using
            // whatever coordinates params already holds.
            this.manager.channelLogin();
        }
    }
}
