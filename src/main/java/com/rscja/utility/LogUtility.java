package com.rscja.utility;

import android.util.Log;

/**
 * Log switch and helpers of the reader SDK: debug and info lines are written only while debug is on.
 */
public class LogUtility {
    private static boolean debug = false;

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static void myLogDebug(String tag, String msg) {
        if (debug) Log.d(tag, msg);
    }

    public static void myLogInfo(String tag, String msg) {
        if (debug) Log.i(tag, msg);
    }

    public static void myLogErr(String tag, String msg) {
        Log.e(tag, msg);
    }
}
