package com.milatro.otg.sdk;

import android.util.Log;

/**
 * Logs the SDK's events and the frames it sends and receives (as hex) to logcat.
 */
public class HSLOG {
    private static final String TAG = "HSLOG";

    public static void ADDLog(String msg) {
        Log.d(TAG, msg);
    }

    public static void ADDLog(String msg, byte[] data, int len) {
        StringBuilder sb = new StringBuilder(msg);
        for (int i = 0; data != null && i < len && i < data.length; i++) {
            sb.append(String.format("%02X ", data[i]));
        }
        Log.d(TAG, sb.toString());
    }
}
