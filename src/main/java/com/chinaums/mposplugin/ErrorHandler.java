package com.chinaums.mposplugin;

/**
 * Counts the page errors of the current transaction; reset when a result is returned.
 */
public class ErrorHandler {
    private static final ErrorHandler instance = new ErrorHandler();
    private int count;

    public static ErrorHandler getInstance() {
        return instance;
    }

    public void report() {
        count++;
        MposLog.logError("page error #" + count);
    }

    public void reset() {
        count = 0;
    }
}
