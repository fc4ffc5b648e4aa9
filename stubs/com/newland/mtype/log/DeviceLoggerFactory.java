// Stand-in for the card reader SDK (mtype API): the SDK's logger factory; it logs to Android's log.
package com.newland.mtype.log;

import android.util.Log;

public class DeviceLoggerFactory {
    public static DeviceLogger getLogger(final String tag) {
        return new DeviceLogger() {
            @Override
            public void debug(String msg) {
                Log.d(tag, msg);
            }
        };
    }
}
