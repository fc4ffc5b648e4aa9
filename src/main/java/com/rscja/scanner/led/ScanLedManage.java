package com.rscja.scanner.led;

import java.io.File;

/**
 * Hands out the device's scan LED, or null where the device has none.
 */
public class ScanLedManage {
    private static final ScanLedManage instance = new ScanLedManage();
    private ScanLed scanLed;

    public static ScanLedManage getInstance() {
        return instance;
    }

    public synchronized ScanLed getScanLed() {
        if (scanLed == null && new File(System.getProperty("sysfs.root", "") + ScanLed.BRIGHTNESS).exists()) {
            scanLed = new ScanLed();
        }
        return scanLed;
    }
}
