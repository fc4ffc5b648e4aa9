// Stand-in for the AMap location SDK (com.amap.api.location); see AMapLocationClient for why.
package com.amap.api.location;

/** One location fix; a new one is a failed fix (error 13, no Wi-Fi or cell data) at 0,0. */
public class AMapLocation {
    public static final int LOCATION_TYPE_GPS = 1;
    public static final int LOCATION_TYPE_WIFI = 5;

    int errorCode = 13;
    int locationType;
    long time;
    double latitude;
    double longitude;
    String description = "";

    public int getErrorCode() { return errorCode; }
    public int getLocationType() { return locationType; }
    public long getTime() { return time; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public String getCoordType() { return "GCJ02"; }
    public String getCountry() { return ""; }
    public String getProvince() { return ""; }
    public String getCity() { return ""; }
    public String getDistrict() { return ""; }
    public String getStreet() { return ""; }
    public String getDescription() { return description; }
}
