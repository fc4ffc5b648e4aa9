package com.rscja.deviceapi;

import android.os.Build;

import com.rscja.deviceapi.exception.ConfigurationException;

/**
 * The handheld's model and, for the built-in UHF module, its device name and UART.
 */
public class DeviceConfiguration {
    public static final String A8_8909 = "A8_8909";
    public static final String A8_8953_90 = "A8_8953_90";
    /** Whether the vendor scan engines' native libraries are loaded (on the device they are). */
    public static boolean isLoadLibrary = true;

    private final String deviceName;
    private final String uart;

    private DeviceConfiguration(String deviceName, String uart) {
        this.deviceName = deviceName;
        this.uart = uart;
    }

    public static String getModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    /** The UHF module of this model; the A8 boards have it on /dev/ttyHSL1, the others on /dev/ttyMT1. */
    public static DeviceConfiguration builderUHFConfiguration() throws ConfigurationException {
        String model = getModel();
        if (model.isEmpty()) {
            throw new ConfigurationException("no UHF module configured for this model");
        }
        return new DeviceConfiguration(model, model.startsWith("A8") ? "/dev/ttyHSL1" : "/dev/ttyMT1");
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getUart() {
        return uart;
    }
}
