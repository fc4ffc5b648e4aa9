/*
 * Holds one static Android Context for SDK code that has no Context passed to it.
 */
package com.mirero.cssdk_simple.context;

import android.content.Context;

public class ContextHolder {


    private static String sdkName            = "acme";
    private static boolean initialized       = false;

    /**
     * Stays null until CSSDKManager.init sets it.
     */
    private static Context context;


    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        ContextHolder.context = context;
    }

}
