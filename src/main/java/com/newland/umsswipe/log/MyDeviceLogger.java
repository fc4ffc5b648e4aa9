package com.newland.umsswipe.log;

import android.util.Log;

/**
 * The driver's logger: writes to Android's log while RunningModel.isDebugEnabled is on.
 */
public class MyDeviceLogger {
    private final String tag;

    MyDeviceLogger(String tag) {
        this.tag = tag;
    }

    public void debug(String msg) {
        if (RunningModel.isDebugEnabled) {
            Log.d(tag, msg);
        }
    }
}
