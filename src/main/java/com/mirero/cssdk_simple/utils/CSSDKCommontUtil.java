/*
 * Static facade that forwards IMEI, saved MAC and serial-number lookups to DeviceInfoUtil, adding
 * no logic of its own.
 */
package com.mirero.cssdk_simple.utils;

import android.content.Context;

public class CSSDKCommontUtil {
    public static String getImei(Context context) {
        return DeviceInfoUtil.getImei(context);
    }

    public static String getMac(Context context) {
        return DeviceInfoUtil.getSavedMac(context);
    }

    public static String getSn() {
        return DeviceInfoUtil.getSerialNumber();
    }
}
