/*
 * Checked exception with an optional error code. Only the (errorCode, message) constructor sets
 * it, so getErrorCode returns null after the other two constructors.
 */
package com.chinaums.mposplugin.net;

public class SystemException extends Exception {
    private String errorCode;

    public SystemException(String message) {
        super(message);
    }

    public SystemException(String message, Throwable cause) {
        super(message, cause);
    }

    public SystemException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
