/*
 * Writes log lines under the fixed tag "MPOS", filling each "{}" placeholder in turn with an
 * argument's toString(). Every public method returns without output unless
 * ConfigManager.isProductionEnv() returns true, and the Throwable variants print the stack trace
 * to standard error rather than through the tag.
 */
package com.chinaums.mposplugin;

import android.util.Log;

public class MposLog {
    private static String tag = "MPOS";

    public static void printLog(int level, String msg, Object... params) {
        for (Object param : params) {
            try {
                // replaceFirst treats the argument text as a replacement pattern, so a '$' or '\'
                // in it can throw; that and a null argument are swallowed, leaving the placeholder
                // for the next argument. E.g. "id={} n={}" with 7 and 3 gives "id=7 n=3".
                msg = msg.replaceFirst("\\{\\}", param.toString());
            } catch (Exception e) {
            }
        }
        Log.println(level, tag, msg);
    }

    public static void logDebug(String msg) {
        if (!ConfigManager.isProductionEnv())
            return;
        printLog(Log.DEBUG, msg);
    }

    public static void logDebugThrowable(String msg, Throwable throwable) {
        if (!ConfigManager.isProductionEnv())
            return;
        printLog(Log.DEBUG, msg);
        throwable.printStackTrace();
    }

    public static void logDebugArgs(String msgPattern, Object... params) {
        if (!ConfigManager.isProductionEnv())
            return;
        printLog(Log.DEBUG, msgPattern, params);
    }

    public static void logInfo(String msg) {
        if (!ConfigManager.isProductionEnv())
            return;
        printLog(Log.INFO, msg);
    }

    public static void logInfoArgs(String msgPattern, Object... params) {
        if (!ConfigManager.isProductionEnv())
            return;
        printLog(Log.INFO, msgPattern, params);
    }

    public static void logError(String msg) {
        if (!ConfigManager.isProductionEnv())
            return;
        printLog(Log.ERROR, msg);
    }

    public static void logErrorThrowable(String msg, Throwable throwable) {
        if (!ConfigManager.isProductionEnv())
            return;
        printLog(Log.ERROR, msg);
        throwable.printStackTrace();
    }

    public static void logErrorArgs(String msgPattern, Object... params) {
        if (!ConfigManager.isProductionEnv())
            return;
        printLog(Log.ERROR, msgPattern, params);
    }
}
