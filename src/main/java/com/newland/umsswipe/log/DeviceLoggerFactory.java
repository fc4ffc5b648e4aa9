package com.newland.umsswipe.log;

/**
 * Hands out the driver's loggers.
 */
public class DeviceLoggerFactory {
    public static MyDeviceLogger getLogger(String tag) {
        return new MyDeviceLogger(tag);
    }
}
