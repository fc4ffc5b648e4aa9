package com.landicorp.android.umsapi;

/**
 * Holds the driver for the work that runs after a contactless card came in (RfCardActivateTask).
 */
class Logger2 {
    final NativeSwipeICCServiceDriver driver;

    Logger2(NativeSwipeICCServiceDriver driver) {
        this.driver = driver;
    }
}
