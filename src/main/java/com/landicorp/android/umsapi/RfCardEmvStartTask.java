package com.landicorp.android.umsapi;

/**
 * Runs shortly after a bank card came into the contactless field: activates it and starts EMV on it.
 */
class RfCardEmvStartTask extends DriverHolder implements Runnable {
    RfCardEmvStartTask(NativeSwipeICCServiceDriver driver) {
        super(driver);
    }

    @Override
    public void run() {
        new RfCardActivateTask(this, driver.serviceManager).startDefault();
    }
}
