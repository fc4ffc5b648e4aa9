/*
 * Checked exception with an optional error code. Only the (errorCode, message) constructor sets
 * the code, so getErrorCode returns null after the other two. The first string there is the code,
 * not the message.
 */
package com.chinaums.mposplugin.net;

public class NoSessionException extends Exception {
    private String errorCode;

    public NoSessionException(String message) {
        super(message);
    }

    public NoSessionException(String message, Throwable cause) {
        super(message, cause);
    }

    public NoSessionException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
