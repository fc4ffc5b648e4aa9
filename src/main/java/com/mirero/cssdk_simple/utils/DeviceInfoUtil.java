/*
 * Reads device identifiers: the serial number by reflection on the platform SystemProperties
 * class, the IMEI from TelephonyManager, and a Wi-Fi MAC address kept in the private "cssdk"
 * preferences. getSavedMac returns the stored value, then starts cacheMacAddress. That method may
 * switch Wi-Fi on, waits on a background thread until it is enabled, scans network interfaces and
 * writes the wlan0 hardware address under "MAC". It then calls switchWifi to put back the earlier
 * Wi-Fi state.
 */
package com.mirero.cssdk_simple.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class DeviceInfoUtil {
    public static String getSerialNumber() {
        return getSystemProperty("ro.serialno");
    }

    /**
     * Returns what an earlier refresh stored, since the refresh started here finishes on another
     * thread. When the key is missing, the default is the literal text "null", which is not empty
     * and so is returned as is. Only a stored empty string maps to null.
     */
    public static String getSavedMac(Context context) {
        SharedPreferences sharedPreferences =
            context.getSharedPreferences("cssdk", Context.MODE_PRIVATE);
        String mac = sharedPreferences.getString("MAC", "null");
        cacheMacAddress(context);
        if (TextUtils.isEmpty(mac)) {
            return null;
        }
        return mac;
    }

    /**
     * Reassigned on every getSystemProperty call rather than reused between calls.
     */
    static Method systemPropertyGetter = null;

    public static String getSystemProperty(String propName) {
        String result = null;
        try {
            // The platform class is looked up by name, and its static get is invoked reflectively,
            // hence the null receiver. Any exception is printed and leaves result null.
            Class<?> systemPropertyClazz = Class.forName("android.os.SystemProperties");
            systemPropertyGetter = systemPropertyClazz.getMethod("get", String.class);
            Object value = systemPropertyGetter.invoke(null, propName);
            if (value != null) {
                result = (String) value;
            } else {
                // A null property value becomes an empty string, so null from this method means
                // the reflective call threw.
                result = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void switchWifi(Context context, boolean isWifiEnable) {
        WifiManager wifiManager = null;
        if (wifiManager == null) {
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        }
        // setWifiEnabled is called only when the current state differs from the requested one.
        if (isWifiEnable) {
            if (!wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(true);
            }
        } else {
            if (wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(false);
            }
        }
    }

    public static String getImei(Context context) {
        String result = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // If the lookup throws, the empty string is kept; a null from getDeviceId is returned
            // as null.
            result = tm.getDeviceId();
        } catch (Exception e) {
        }
        return result;
    }

    // Temporarily turns Wi-Fi on, reads the wlan0 hardware address in the background
    // and stores it in the preferences, then restores the previous Wi-Fi state.
    private static void cacheMacAddress(final Context context) {
        SharedPreferences sharedPreferences =
            context.getSharedPreferences("cssdk", Context.MODE_PRIVATE);
        String mac = sharedPreferences.getString("MAC", "");
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Captured before any switching so the thread can restore it; it is final so the anonymous
        // Runnable can read it.
        final boolean wifiEnabledBefore = wifiManager.isWifiEnabled();
        if (!wifiEnabledBefore) {
            wifiManager.setWifiEnabled(true);

        }

        // Runs off the caller's thread because it waits for Wi-Fi to come up.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Busy-wait until Wi-Fi is on.
                while (!wifiManager.isWifiEnabled()) {

                }

                try {
                    Enumeration<NetworkInterface> eni = NetworkInterface.getNetworkInterfaces();
                    while (eni.hasMoreElements()) {
                        NetworkInterface ni = eni.nextElement();
                        byte[] addr = ni.getHardwareAddress();
                        // Interfaces with no hardware address, such as loopback, are skipped.
                        if (addr == null || addr.length == 0) {
                            continue;
                        }
                        StringBuilder buf = new StringBuilder();
                        for (byte b : addr) {
                            // Each byte becomes two upper-case hex digits and a colon; %02X prints
                            // a negative byte as unsigned, so -1 appears as FF.
                            buf.append(String.format("%02X:", b));
                        }
                        if (buf.length() > 0) {
                            // Drops the trailing colon, so six bytes give a 17-character string.
                            buf.deleteCharAt(buf.length() - 1);
                        }
                        String mac2 = buf.toString();
                        // Only the interface named wlan0 is stored; the others are formatted and
                        // then discarded.
                        if ("wlan0".equals(ni.getName())) {
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("MAC", mac2);
                            editor.commit();
                        }
                        // Calls switchWifi with the state captured before the thread started
                        // whenever the current state differs from it.
                        boolean enabled = wifiManager.isWifiEnabled();
                        if (enabled != wifiEnabledBefore) {
                            switchWifi(context, wifiEnabledBefore);
                        }
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                }
            }
        });

        thread.start();
    }

}
