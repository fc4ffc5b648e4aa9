package com.landicorp.android.umsapi;

/**
 * Holds the driver for the work that runs after a contactless card came in (RfCardActivateTask).
 */
class DriverHolder {
    final NativeSwipeICCServiceDriver driver;

    DriverHolder(NativeSwipeICCServiceDriver driver) {
        this.driver = driver;
    }
}
