// Stand-in for the AMap location SDK (com.amap.api.location 5.5.0). Under Robolectric the real library stops
// answering in the whole JVM once a test ends with a client left undestroyed (its location thread stays with that
// test's Android), and the app makes one with every web screen; README says more. The position it reports is the one a run sets in the system property "amap.location"
// ("latitude,longitude[,description]", GCJ-02); without it every request fails (error 13 at 0,0).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /** Reports one fix to the listener, on the main thread; a once-only request then stops. */
    public void startLocation() {
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (started && listener != null) {
                    started = !option.onceLocation;
                    listener.onLocationChanged(locate());
                }
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    private static AMapLocation locate() {
        AMapLocation location = new AMapLocation();
        String value = System.getProperty("amap.location");
        if (value == null || value.trim().isEmpty()) {
            return location;
        }
        String[] parts = value.split(",", 3);
        location.latitude = Double.parseDouble(parts[0].trim());
        location.longitude = Double.parseDouble(parts[1].trim());
        location.description = parts.length > 2 ? parts[2] : "";
        location.errorCode = 0;
        location.locationType = AMapLocation.LOCATION_TYPE_GPS;
        location.time = System.currentTimeMillis();
        return location;
    }
}
