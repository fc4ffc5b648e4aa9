/*
 * Drives the built-in UHF module through DeviceAPI with the device name and UART that
 * DeviceConfiguration picks for this model. init sets the module up by name, opens the UART and
 * then powers it on; free powers it off and releases it.
 */
package com.rscja.deviceapi;

import com.rscja.deviceapi.exception.ConfigurationException;

/**
 * The handheld's built-in UHF module on a UART: opens it through the native library and switches
 * its supply.
 */
public class RFIDWithUHFUART {
    protected DeviceConfiguration config;

    protected RFIDWithUHFUART() throws ConfigurationException {
        config = DeviceConfiguration.builderUHFConfiguration();
    }

    protected DeviceAPI getDeviceAPI() {
        return DeviceAPI.getInstance();
    }

    public synchronized boolean init() {
        if (getDeviceAPI().UHFInit(config.getDeviceName()) < 0) {
            return false;
        }
        if (getDeviceAPI().UHFOpenAndConnect(config.getUart()) < 0) {
            // The init by name has already succeeded here, so it is released before init reports
            // failure.
            getDeviceAPI().UHFFree(config.getDeviceName());
            return false;
        }
        setPowerOn(true);
        return true;
    }

    public synchronized boolean free() {
        setPowerOn(false);
        return getDeviceAPI().UHFFree(config.getDeviceName()) == 0;
    }

    protected void setPowerOn(boolean on) {
        getDeviceAPI().UHFPower(config.getDeviceName(), on);
    }
}
