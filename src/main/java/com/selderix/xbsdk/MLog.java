/*
 * Debug logging under one fixed tag, with each message prefixed by ">>".
 */
package com.selderix.xbsdk;

import android.util.Log;

public class MLog {
    public static void d(String content) {
        Log.d("test", ">>" + content);
    }
}
