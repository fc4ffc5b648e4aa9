package com.chinaums.xgdswipe.util;

import unnamed.DeviceService;

/**
 * The bound UPOS service and the password of the signed-in session (null when signed out).
 */
public class XGDApp {
    public static String loginPassword;
    private static final XGDApp INSTANCE = new XGDApp();
    private DeviceService deviceService;

    public static XGDApp getInstance() {
        return INSTANCE;
    }

    public void setDeviceService(DeviceService deviceService) {
        this.deviceService = deviceService;
    }
}
