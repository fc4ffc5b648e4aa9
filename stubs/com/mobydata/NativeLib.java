/*
 * Stand-in for com.mobydata.NativeLib, the native power switch and resource loader of the
 * MobyData scan engine that the EVL stand-in (com.datalogic.iptech.evl) reads with. Each call
 * returns 1 on success.
 */
package com.mobydata;

import android.content.Context;

import java.io.File;

public class NativeLib {
    private static volatile boolean enabled = true;

    public static boolean isEnabled() {
        return enabled;
    }

    public int scanEnable() {
        enabled = true;
        return 1;
    }

    public int scanDisable() {
        enabled = false;
        return 1;
    }

    /** Hands the engine its two low-level resource files; 0 when either is missing. */
    public int SetLowLevelResourcesToEVL(Context context, String path1, String path2) {
        return path1 != null && path2 != null && new File(path1).exists() && new File(path2).exists() ? 1 : 0;
    }
}
