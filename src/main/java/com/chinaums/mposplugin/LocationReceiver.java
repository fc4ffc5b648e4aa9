/*
 * Baidu location listener that caches the latest GPS or network fix, logs its details, notifies an
 * optional callback, and then stops and unregisters from the shared LocationHelper client, making
 * each locating run one-shot. Every other result type resets the cache and reports failure through
 * the callback.
 */
package com.chinaums.mposplugin;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * 定位结果监听，缓存最近一次成功的定位结果
 */
public class LocationReceiver implements BDLocationListener {

    /**
     * Never null: it is only ever replaced by a non-null result or by a new BDLocation, so callers
     * such as LocationHelper read it without checks.
     */
    private BDLocation lastLocation = new BDLocation();

    private LocationCallback callback;

    public BDLocation getLastLocation() {
        return lastLocation;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {

        // A null result resets the cache but calls no callback, so neither onLocated nor
        // onLocateFailed fires.
        if (location == null) {
            lastLocation = new BDLocation();
            return;
        }

        switch (location.getLocType()) {
            case BDLocation.TypeNetWorkLocation:
            case BDLocation.TypeGpsLocation: {
                lastLocation = location;
                MposLog.logInfo("收到定位通知:");
                StringBuffer sb = new StringBuffer(256);
                sb.append("time : ");
                sb.append(location.getTime());
                sb.append("\nerror code : ");
                sb.append(location.getLocType());
                sb.append("\nlatitude : ");
                sb.append(location.getLatitude());
                sb.append("\nlontitude : ");
                sb.append(location.getLongitude());
                sb.append("\nradius : ");
                sb.append(location.getRadius());

                if (location.getLocType() == BDLocation.TypeGpsLocation) {
                    sb.append("\nspeed : ");
                    sb.append(location.getSpeed());
                    sb.append("\nsatellite : ");
                    sb.append(location.getSatelliteNumber());
                } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    sb.append("\naddr : ");
                    sb.append(location.getAddrStr());
                }
                MposLog.logInfo(sb.toString());
                if (callback != null) {
                    callback.onLocated();
                }

                // Stopping and then unregistering ends locating after the first good fix; a later
                // fix needs updateReceiver or a new start. unregisterReceiver removes the helper's
                // current receiver, which may not be this one.
                LocationHelper.getInstance().stopLocating();
                LocationHelper.getInstance().unregisterReceiver();
            }
            break;
            // Covers every other location type code; the callback runs before the cache is reset,
            // so at that point it still sees the previous fix.
            default: {
                if (callback != null) {
                    callback.onLocateFailed();
                }
                lastLocation = new BDLocation();

            }
            break;
        }
    }

    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

    public interface LocationCallback {

        void onLocated();

        void onLocateFailed();
    }
}
