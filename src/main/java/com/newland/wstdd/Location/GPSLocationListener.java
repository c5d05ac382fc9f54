package com.newland.wstdd.Location;

import android.location.Location;
import android.os.Bundle;

/**
 * GPS定位回调
 */
public interface GPSLocationListener {
    /** 位置更新 */
    void UpdateLocation(Location location);

    /** 提供者状态变化 */
    void UpdateStatus(String provider, int status, Bundle extras);

    /** GPS状态：0 可用，1 失效，2 服务失效，3 信号中断，4 服务可用 */
    void UpdateGPSProviderStatus(int gpsStatus);
}
