/*
 * Supplies the device position as formatted strings, drawn from two sources: Baidu client results
 * cached in a LocationReceiver, and Android LocationManager updates captured by an inner listener.
 * start must run first. It stores the context, creates and starts the Baidu client, asks it for a
 * fix and subscribes to GPS or network provider updates. The static getters prefer the Baidu fix
 * when its latitude is not near zero and otherwise fall back to the Android values. release only
 * removes the Android subscription; the Baidu client is stopped by the receiver after its first
 * good fix, or by stopLocating.
 */
package com.chinaums.mposplugin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.text.DecimalFormat;

import org.apache.commons.lang3.StringUtils;

public class LocationHelper implements PluginLifecycle {

    private static LocationHelper instance;
    private static LocationClientOption clientOption = new LocationClientOption();
    private Context context;
    /**
     * Null until start runs, so updateReceiver, setLocationReceiver, stopLocating and
     * unregisterReceiver all need start to have been called first.
     */
    private LocationClient locationClient = null;
    /**
     * A default receiver exists from construction, so the getters can read a last location before
     * any fix arrives; setLocationReceiver replaces it.
     */
    private LocationReceiver locationReceiver = new LocationReceiver();
    /**
     * Six fixed decimals, e.g. 121.4737 becomes "121.473700"; the getters' comparison with
     * format(1), "1.000000", relies on this same pattern.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.000000");

    /**
     * The three Android-side strings stay null until the first onLocationChanged and are
     * overwritten on every later update.
     */
    private String longitude;// 经度
    private String latitude;// 纬度
    private String altitude;// 海拔
    private LocationManager locationManager;
    private LocationListener gpsListener = new LocationListener() {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onLocationChanged(Location location) {
            // Only position changes matter; the status and provider callbacks above leave the
            // cached strings untouched.
            if (location != null) {
                // 取经纬度
                latitude = decimalFormat.format(location.getLatitude());
                longitude = decimalFormat.format(location.getLongitude());
                altitude = decimalFormat.format(location.getAltitude());
            }
        }
    };

    public static synchronized LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    private LocationHelper() {
    }

    @Override
    public void start(Context context) {
        this.context = context;
        locationClient = new LocationClient(context, createOption());
        locationClient.registerLocationListener(locationReceiver);
        locationClient.start();
        // The fix arrives asynchronously in locationReceiver, so the getters may still see the
        // default location right after start returns.
        locationClient.requestLocation();
        // Android updates run alongside Baidu as the fallback source the getters use when the
        // Baidu latitude is near zero.
        requestGpsUpdates();
    }

    private LocationClientOption createOption() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // Baidu coordinates are requested in bd09ll; getLocationString tags Baidu-sourced output
        // with the same name.
        option.setCoorType("bd09ll");
        option.setProdName("mpos");
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setIsNeedAddress(true);
        return option;
    }

    @Override
    public void release() {
        // The null check lets release run before start, or twice, without effect, because the
        // field is cleared after unsubscribing.
        if (locationManager != null) {
            locationManager.removeUpdates(gpsListener);
            locationManager = null;
        }
    }

    /**
     * A latitude under 0.001 in absolute value counts as no Baidu result, e.g. 0.0004 gives false
     * and 31.2 gives true; the receiver's reset to a new BDLocation on failure relies on this
     * check.
     */
    private boolean isLocationValid() {
        // 百度定位纬度接近 0 时视为没有有效结果
        return !(Math.abs(locationReceiver.getLastLocation().getLatitude()) < 0.001);
    }

    /**
     * Picks the Baidu longitude or the Android string, then blanks null, empty or exactly
     * "1.000000", e.g. 121.5 gives "121.500000" and a missing fallback gives "".
     */
    public static String getLongitude2() {
        String value;
        if (getInstance().isLocationValid()) {
            value = getInstance().decimalFormat.format(getInstance().locationReceiver.getLastLocation().getLongitude());
        } else {
            value = getInstance().longitude;
        }

        if (StringUtils.isEmpty(value)) {
            value = "";
        } else if (getInstance().decimalFormat.format(1).equals(value)) {
            value = "";
        }

        return value;
    }

    public static String getLatitude2() {
        String value;
        if (getInstance().isLocationValid()) {
            value = getInstance().decimalFormat.format(getInstance().locationReceiver.getLastLocation().getLatitude());
        } else {
            value = getInstance().latitude;
        }

        if (StringUtils.isEmpty(value)) {
            value = "";
        } else if (getInstance().decimalFormat.format(1).equals(value)) {
            value = "";
        }

        return value;
    }

    /**
     * Unlike longitude and latitude, altitude is blanked only when empty or whitespace, so
     * "1.000000" passes through.
     */
    public static String getAltitude2() {
        String value;
        if (getInstance().isLocationValid()) {
            value = getInstance().decimalFormat.format(getInstance().locationReceiver.getLastLocation().getAltitude());
        } else {
            value = getInstance().altitude;
        }

        if (StringUtils.isEmpty(value)) {
            value = "";
        } else if (StringUtils.isBlank(value)) {
            value = "";
        }

        return value;
    }

    /**
     * Builds "lon,lat,alt,type", e.g. "121.500000,31.200000,0.000000,bd09ll". The Android fallback
     * needs both longitude and latitude non-blank, otherwise the result is "". Each getter
     * re-reads current state.
     */
    public static String getLocationString() {
        String address = "";
        if (getInstance().isLocationValid()) {
            address = getLongitude2() + "," + getLatitude2() + "," + getAltitude2() + "," + "bd09ll";
        } else if (!StringUtils.isBlank(getLongitude2())
                && !StringUtils.isBlank(getLatitude2())) {
            address = getLongitude2() + "," + getLatitude2() + "," + getAltitude2() + "," + "wgs84";
        }
        return address;
    }

    public static String getAddress() {
        return getInstance().locationReceiver.getLastLocation().getAddrStr();
    }

    /**
     * Any exception here, including a missing location permission, is logged and swallowed,
     * leaving no Android subscription.
     */
    @SuppressLint("MissingPermission")
    private void requestGpsUpdates() {
        try {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // GPS is preferred and network is used only when GPS is absent or disabled; with
            // neither, the Android fields stay null. A zero interval and distance deliver every
            // update.
            if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER) && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, (float) 0.0, gpsListener);
            } else if (locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER) && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, (float) 0.0, gpsListener);
            }
        } catch (Exception e) {
            MposLog.logError(e.getLocalizedMessage());
        }
    }

    /**
     * Swaps the receiver and then asks for a fresh fix, so the new receiver, not the old one, gets
     * the next result.
     */
    public void updateReceiver(final LocationReceiver locationReceiver) {
        setLocationReceiver(locationReceiver);
        locationClient.requestLocation();
    }

    public void setLocationReceiver(final LocationReceiver locationReceiver) {
        // The old receiver is unregistered first so the client does not go on delivering to both.
        unregisterReceiver();
        this.locationReceiver = locationReceiver;
        locationClient.registerLocationListener(locationReceiver);
    }

    public void stopLocating() {
        locationClient.stop();
    }

    public void unregisterReceiver() {
        if (locationReceiver != null) {
            locationClient.unRegisterLocationListener(locationReceiver);
        }
    }

    /**
     * Builds the client lazily from the stored context, which is null until start runs.
     */
    public LocationClient getLocationClient() {
        if (locationClient == null) {
            locationClient = new LocationClient(context, createOption());
        }
        return locationClient;
    }
}
