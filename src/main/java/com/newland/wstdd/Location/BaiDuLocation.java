/*
 * Asks Baidu location for a fix every 1000 ms until one succeeds. A GPS, network or offline fix
 * stops the client, stores the latitude and longitude in prefs and posts eventType. Any other
 * result, including a null location, posts one failure event per instance and lets the updates
 * continue.
 */
package com.newland.wstdd.Location;

import android.app.Activity;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.newland.wstdd.entity.MyEvent;
import com.newland.wstdd.travel.utils.PrefsUtils;
import de.greenrobot.event.EventBus;

/**
 * 百度定位一次：定位成功时保存经纬度并发出 eventType 事件，失败时发出一次 MyEvent.LOCATION_FAILER，继续等待定位
 */
public class BaiDuLocation {
    private final Activity activity;
    private final int eventType;
    private LocationClient locationClient;
    /**
     * Set after the first failure and never reset, so later failures stay silent.
     */
    private boolean failurePosted = false;

    public BaiDuLocation(Activity activity, int eventType) {
        this.activity = activity;
        this.eventType = eventType;
    }

    public void initBaiduLocation() {
        locationClient = new LocationClient(activity.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        // bd09ll is Baidu's latitude and longitude coordinate type, so the saved values are in
        // that system.
        option.setCoorType("bd09ll");
        // Delivers a new result each second until the listener stops the client.
        option.setScanSpan(1000);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                int type = location == null ? -1 : location.getLocType();
                if (type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation
                        || type == BDLocation.TypeOffLineLocation) {
                    // Stopping right after the first good fix means only one success event is
                    // posted.
                    locationClient.unRegisterLocationListener(this);
                    locationClient.stop();
                    // The coordinates are saved before the event is posted, so subscribers can
                    // read them from prefs.
                    PrefsUtils.putDouble(activity, "latitude", location.getLatitude());
                    PrefsUtils.putDouble(activity, "longitude", location.getLongitude());
                    EventBus.getDefault().post(new MyEvent("定位成功", eventType));
                } else if (!failurePosted) {
                    failurePosted = true;
                    EventBus.getDefault().post(new MyEvent("定位失败", MyEvent.LOCATION_FAILER));
                }
            }
        });
        locationClient.start();
    }
}
