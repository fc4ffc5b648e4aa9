/*
 * Declares two native functions backed by the "cs_sdk" library, which loads when the class
 * initializes.
 */
package com.mirero.cssdk_simple.base;

public class CSSDKConstant {
    static {
        System.loadLibrary("cs_sdk");
    }

    public static native String decodeFromC(String inputString, int key);

    public static native String getKey();
}
