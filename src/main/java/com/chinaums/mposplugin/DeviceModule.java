package com.chinaums.mposplugin;

import android.content.Context;

import com.chinaums.mposplugin.model.DriverInfo;
import com.chinaums.umsswipe.drivers.UmsSwipeDriverFactory;

/**
 * Owns the driver of the card reader chosen in DeviceConfig; the driver is made once per choice.
 */
public class DeviceModule implements PluginLifecycle {
    private static DeviceModule instance;
    private static boolean uapiInstalled = false;
    private Context context;
    private DriverInfo driverInfo;

    private DeviceModule() {
    }

    public static synchronized DeviceModule getInstance() {
        if (instance == null) {
            instance = new DeviceModule();
        }
        return instance;
    }

    @Override
    public void start(Context context) {
        this.context = context;
        driverInfo = null;
    }

    @Override
    public void release() {
        driverInfo = null;
    }

    /** With the UPOS service app present its reader is the one used. */
    public static void markUapiInstalled() {
        uapiInstalled = true;
    }

    public static synchronized DriverInfo getDriverInfo() {
        DeviceModule module = getInstance();
        int driverId = uapiInstalled ? 3 : DeviceConfig.getDriverId();
        if (module.driverInfo == null || module.driverInfo.driver == null || module.driverInfo.driverId != driverId
                || !same(module.driverInfo.driverName, DeviceConfig.getDriverName())
                || !same(module.driverInfo.driverIdentifier, DeviceConfig.getDriverIdentifier())) {
            DriverInfo info = new DriverInfo();
            info.driverName = DeviceConfig.getDriverName();
            info.driverIdentifier = DeviceConfig.getDriverIdentifier();
            info.driver = driverId < 0 ? null : UmsSwipeDriverFactory.getDriver(module.context, driverId);
            // A reader whose driver is not at hand counts as none chosen.
            info.driverId = info.driver == null ? -1 : driverId;
            module.driverInfo = info;
        }
        return module.driverInfo;
    }

    private static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
