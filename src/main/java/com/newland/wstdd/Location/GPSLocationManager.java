/*
 * Starts GPS updates in the constructor and ends them in stop. Both calls use the same
 * GPSLocation, which forwards fixes to the given listener.
 */
package com.newland.wstdd.Location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.LocationManager;

/**
 * GPS定位管理：创建即开始监听，stop 结束
 */
public class GPSLocationManager {
    private final LocationManager locationManager;
    private final GPSLocation gpsLocation;

    @SuppressLint("MissingPermission")
    public GPSLocationManager(Context context, GPSLocationListener listener) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        gpsLocation = new GPSLocation(listener);
        // Fixes arrive at most every 1000 ms with no minimum distance, and they are delivered on
        // the calling thread's Looper. Without location permission this throws SecurityException.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, gpsLocation);
    }

    public void stop() {
        locationManager.removeUpdates(gpsLocation);
    }
}
