// Stand-in for the Baidu location SDK's BDLocation (not served): a fix taken from Android's
// LocationManager (coordinates as Android gives them, WGS84; no address, POI or operator data),
// or an error type when there is no fix.
package com.baidu.location;

import android.location.Location;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    public static final int USER_INDOOR_UNKNOW = -1;
    public static final int GPS_ACCURACY_UNKNOWN = 0;
    public static final int GPS_ACCURACY_GOOD = 1;
    public static final int OPERATORS_TYPE_UNKONW = 0;

    private int locType = TypeCriteriaException;
    private String time;
    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private float radius;
    private float speed;
    private double altitude = Double.MIN_VALUE;
    private boolean hasAltitude;
    private float direction = -1;
    private int satelliteNumber = -1;

    BDLocation(int errorType) {
        this.locType = errorType;
        this.time = now(System.currentTimeMillis());
    }

    BDLocation(Location fix) {
        // Only GPS (61) and network (161) results come from this stub, and any provider other than
        // gps counts as network; the Baidu SDK also reports cached and offline fixes under their
        // own codes.
        this.locType = "gps".equals(fix.getProvider()) ? TypeGpsLocation : TypeNetWorkLocation;
        this.time = now(fix.getTime() > 0 ? fix.getTime() : System.currentTimeMillis());
        this.latitude = fix.getLatitude();
        this.longitude = fix.getLongitude();
        this.radius = fix.getAccuracy();
        this.speed = fix.getSpeed() * 3.6f;
        this.hasAltitude = fix.hasAltitude();
        if (hasAltitude)
            this.altitude = fix.getAltitude();
        if (fix.hasBearing())
            this.direction = fix.getBearing();
        if (fix.getExtras() != null)
            this.satelliteNumber = fix.getExtras().getInt("satellites", -1);
    }

    private static String now(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    public int getLocType() {
        return locType;
    }

    public String getLocTypeDescription() {
        switch (locType) {
            case TypeGpsLocation:
                return "GPS location successful!";
            case TypeNetWorkLocation:
                return "NetWork location successful!";
            default:
                return "No location: neither GPS nor network location is available";
        }
    }

    public String getTime() {
        return time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public float getSpeed() {
        return speed;
    }

    public double getAltitude() {
        return altitude;
    }

    public boolean hasAltitude() {
        return hasAltitude;
    }

    public float getDirection() {
        return direction;
    }

    public int getSatelliteNumber() {
        return satelliteNumber;
    }

    /**
     * Any GPS fix is reported as good accuracy in this stub, whereas the Baidu SDK grades GPS
     * accuracy by signal quality.
     */
    public int getGpsAccuracyStatus() {
        return locType == TypeGpsLocation ? GPS_ACCURACY_GOOD : GPS_ACCURACY_UNKNOWN;
    }

    /**
     * Always unknown in this stub; the Baidu SDK can report the user as indoors or outdoors.
     */
    public int getUserIndoorState() {
        return USER_INDOOR_UNKNOW;
    }

    public int getOperators() {
        return OPERATORS_TYPE_UNKONW;
    }

    public String getCountryCode() {
        return null;
    }

    public String getCountry() {
        return null;
    }

    public String getCityCode() {
        return null;
    }

    public String getCity() {
        return null;
    }

    public String getDistrict() {
        return null;
    }

    public String getStreet() {
        return null;
    }

    public String getAddrStr() {
        return null;
    }

    public String getLocationDescribe() {
        return null;
    }

    public List<Poi> getPoiList() {
        return new ArrayList<Poi>();
    }
}
