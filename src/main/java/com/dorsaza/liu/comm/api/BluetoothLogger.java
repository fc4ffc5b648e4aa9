/*
 * Thin wrappers that pass the tag and message straight to android.util.Log at debug or error
 * level, adding the stack trace in logException.
 */
package com.dorsaza.liu.comm.api;

import android.util.Log;

/** Log of the Bluetooth link. */
class BluetoothLogger {
    static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    static void logException(String tag, String msg, Exception e) {
        Log.e(tag, msg, e);
    }
}
