/*
 * Tracks the device position and stores each fix as latitude and longitude doubles through
 * PrefsUtils. init keeps one instance per Application and replaces it when a different one is
 * passed. start needs fine or coarse location permission; for every enabled provider it then
 * stores the last known fix at once and registers this object for updates on the main looper. The
 * three provider callbacks do nothing.
 */
package com.newland.wstdd.travel.utils;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

/**
 * 位置上报：登录后跟踪手机位置，保存经纬度（latitude、longitude），登录时随登录信息上报服务器
 */
public class LocationReporter implements LocationListener {
	/** 最短更新间隔（毫秒） */
	private static final long MIN_TIME = 60 * 1000;
	/** 最短更新距离（米） */
	private static final float MIN_DISTANCE = 50;

	private static LocationReporter instance;
	private final Application application;

	private LocationReporter(Application application) {
		this.application = application;
	}

	public static synchronized LocationReporter init(Application application) {
		// Synchronized so concurrent first calls build only one instance.
		if (instance == null || instance.application != application) {
			instance = new LocationReporter(application);
		}
		return instance;
	}

	/**
	 * 开始定位：先用最近一次位置，再按间隔更新；未授权定位时不做任何事
	 */
	public void start() {
		// Either permission is enough; without both, start returns silently and nothing is stored.
		if (ContextCompat.checkSelfPermission(application, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(application, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		LocationManager locationManager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager == null) {
			return;
		}
		for (String provider : locationManager.getProviders(true)) {
			Location last = locationManager.getLastKnownLocation(provider);
			if (last != null) {
				// Providers are handled in list order, so the last one with a cached fix wins,
				// whichever fix is newer.
				onLocationChanged(last);
			}
			// Updates are throttled by MIN_TIME and MIN_DISTANCE and delivered on the main thread
			// because the main looper is passed.
			locationManager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, this, Looper.getMainLooper());
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		PrefsUtils.putDouble(application, "latitude", location.getLatitude());
		PrefsUtils.putDouble(application, "longitude", location.getLongitude());
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
