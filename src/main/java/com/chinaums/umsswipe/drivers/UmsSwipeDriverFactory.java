/*
 * Maps an integer driver id to a row of DRIVERS and builds that driver by reflection, so driver
 * classes need not be present at compile time. getDriver first tries a static
 * getInstance(Context). Failing that, it uses a constructor taking a Context and a ConnectionMode
 * when the row names a mode, or a Context-only constructor when it does not. Any failure is logged
 * and yields null.
 */
package com.chinaums.umsswipe.drivers;

import android.content.Context;
import android.util.Log;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeICC;

import java.lang.reflect.Method;

/**
 * Hands out the card-reader driver of a driver id. Drivers are loaded by class name, so a driver
 * that is not in the build only makes getDriver return null.
 */
public class UmsSwipeDriverFactory {
    public static boolean canPrintLog = false;

    /** Rows of {driverId, driver name, driver class, connection mode}. */
    public static final String[][] DRIVERS = {
            {"1", "ME30", "com.newland.umsswipe.impl.NewlandMe30Pos", "BLUETOOTH"},
            {"12", "ME30 USB", "com.newland.umsswipe.impl.NewlandMe30Pos", "USB_CABLE"},
            {"2", "Landi", "com.landicorp.android.umsapi.NativeSwipeICCServiceDriver", ""},
            {"3", "UPOS", "com.chinaums.xgdswipe.apiimpl.UMSSwipeICCImpl", ""},
    };

    /**
     * Linear scan that parses the first column of each row. The first match wins, so with
     * duplicate ids the earlier row is returned; null means no row matches. For example, 12
     * returns the ME30 USB row.
     */
    public static String[] findDriver(int driverId) {
        for (String[] row : DRIVERS) {
            if (Integer.parseInt(row[0]) == driverId) {
                return row;
            }
        }
        return null;
    }

    public static UMSSwipeICC getDriver(Context context, int driverId) {
        String[] row = findDriver(driverId);
        if (row == null) {
            return null;
        }
        try {
            Class<?> clazz = Class.forName(row[2]);
            try {
                // A driver that exposes a static getInstance(Context) is reached through it;
                // invoke takes a null target because the method is static.
                Method getInstance = clazz.getMethod("getInstance", Context.class);
                return (UMSSwipeICC) getInstance.invoke(null, context);
            } catch (NoSuchMethodException e) {
                // An empty fourth column means the driver takes only a Context. Otherwise the
                // column is turned into the enum constant of the same name, e.g. "USB_CABLE" for
                // id 12.
                if (row[3].length() > 0) {
                    return (UMSSwipeICC) clazz.getConstructor(Context.class, UMSSwipeBasic.ConnectionMode.class)
                            .newInstance(context, UMSSwipeBasic.ConnectionMode.valueOf(row[3]));
                }
                return (UMSSwipeICC) clazz.getConstructor(Context.class).newInstance(context);
            }
        } catch (Exception e) {
            // This one catch covers a class absent from the build, a missing constructor, a failed
            // cast and an unknown mode name; every such case ends in null.
            Log.w("UmsSwipeDriverFactory", "Cannot load driver " + row[2], e);
            return null;
        }
    }
}
