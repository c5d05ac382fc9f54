/*
 * Adapts the platform LocationListener callbacks to a GPSLocationListener. It forwards non-null
 * fixes and raw status changes, and turns provider events into integer status codes.
 */
package com.newland.wstdd.Location;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;

public class GPSLocation implements LocationListener {
    /**
     * Must be non-null, because each callback calls it without a check.
     */
    private GPSLocationListener mGpsLocationListener;

    public GPSLocation(GPSLocationListener mLocationService) {
        this.mGpsLocationListener = mLocationService;
    }

    @Override
    public void onLocationChanged(Location location) {
        // A null location is dropped instead of forwarded.
        if (location != null) {
            mGpsLocationListener.UpdateLocation(location);
        }
    }

    /**
     * Provider disabled sends code 1; provider enabled, below, sends code 0.
     */
    @Override
    public void onProviderDisabled(String provider) {
        //提供者失效
        mGpsLocationListener.UpdateGPSProviderStatus(1);

    }

    @Override
    public void onProviderEnabled(String provider) {
        //提供者建立
        mGpsLocationListener.UpdateGPSProviderStatus(0);
    }

    /**
     * The raw provider, status and extras are passed on first, for every status, before any code
     * is sent.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        //provider为当前的location提供者，状态由status提供，而extras则是额外参数
        mGpsLocationListener.UpdateStatus(provider, status, extras);
        // OUT_OF_SERVICE sends code 2, TEMPORARILY_UNAVAILABLE sends 3 and AVAILABLE sends 4; any
        // other status sends no code.
        switch (status) {
            case LocationProvider.OUT_OF_SERVICE:
                //服务失效
                mGpsLocationListener.UpdateGPSProviderStatus(2);
                break;

            case LocationProvider.AVAILABLE:
                //服务可用
                mGpsLocationListener.UpdateGPSProviderStatus(4);
                break;

            case LocationProvider.TEMPORARILY_UNAVAILABLE:
                //信号中断
                mGpsLocationListener.UpdateGPSProviderStatus(3);
                break;
            default:
                break;
        }
    }
}
