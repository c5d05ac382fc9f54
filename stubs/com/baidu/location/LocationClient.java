// Stand-in for the Baidu location SDK's LocationClient (not served): start() listens to Android's
// LocationManager (GPS, then network, as the option's mode allows) and hands a fix to the
// registered listeners on the main thread, again every scan span when it is 1000 ms or more;
// with no fix after 10 s (or no provider) the listeners get a BDLocation.TypeCriteriaException.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final long FIRST_FIX_WAIT = 10000;
    private final LocationManager manager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Object> listeners = new ArrayList<Object>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private long startedAt;
    private Location latest;
    private final List<String> active = new ArrayList<String>();

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            latest = location;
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
    };

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started)
                return;
            Location fix = bestFix();
            // With no active Android provider, the error goes out at once in this stub, whereas
            // the Baidu SDK can still locate through its own server using Wi-Fi and cell data.
            if (fix == null && !active.isEmpty() && System.currentTimeMillis() - startedAt < FIRST_FIX_WAIT) {
                main.postDelayed(this, 1000);
                return;
            }
            deliver(fix == null ? new BDLocation(BDLocation.TypeCriteriaException) : new BDLocation(fix));
            if (started && option.scanSpan >= 1000)
                main.postDelayed(this, option.scanSpan);
        }
    };

    public LocationClient(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null)
            this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener))
            listeners.add(listener);
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener))
            listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started)
            return;
        started = true;
        startedAt = System.currentTimeMillis();
        latest = null;
        active.clear();
        for (String provider : providers()) {
            try {
                if (manager != null && manager.isProviderEnabled(provider)) {
                    manager.requestLocationUpdates(provider, Math.max(option.scanSpan, 1000), 0, updates, Looper.getMainLooper());
                    active.add(provider);
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission or no such provider: this one gives no fixes
            }
        }
        main.post(tick);
    }

    public void stop() {
        started = false;
        main.removeCallbacks(tick);
        if (manager != null)
            manager.removeUpdates(updates);
        active.clear();
    }

    /** 0 when a fix is on its way to the listeners, 1 when the client is not started. */
    public int requestLocation() {
        if (!started)
            return 1;
        main.removeCallbacks(tick);
        main.post(tick);
        return 0;
    }

    private List<String> providers() {
        List<String> list = new ArrayList<String>();
        if (option.mode != LocationClientOption.LocationMode.Battery_Saving && (option.openGps || option.mode == LocationClientOption.LocationMode.Device_Sensors))
            list.add(LocationManager.GPS_PROVIDER);
        if (option.mode != LocationClientOption.LocationMode.Device_Sensors)
            list.add(LocationManager.NETWORK_PROVIDER);
        return list;
    }

    private Location bestFix() {
        if (latest != null)
            return latest;
        if (manager == null)
            return null;
        for (String provider : providers()) {
            try {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null)
                    return last;
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission or no such provider
            }
        }
        return null;
    }

    private void deliver(BDLocation location) {
        for (Object l : new ArrayList<Object>(listeners)) {
            if (l instanceof BDLocationListener)
                ((BDLocationListener) l).onReceiveLocation(location);
            else
                ((BDAbstractLocationListener) l).onReceiveLocation(location);
        }
    }
}
