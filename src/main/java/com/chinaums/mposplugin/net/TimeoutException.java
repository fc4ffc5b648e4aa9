/*
 * Checked exception with an optional error code. Only the (errorCode, message) constructor sets
 * it, and getErrorCode returns null after the other two constructors.
 */
package com.chinaums.mposplugin.net;

public class TimeoutException extends Exception {
    private String errorCode;

    public TimeoutException(String message) {
        super(message);
    }

    public TimeoutException(String message, Throwable cause) {
        super(message, cause);
    }

    public TimeoutException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
