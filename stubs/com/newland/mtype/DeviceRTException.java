// Stand-in for the card reader SDK (mtype API): a failed device call.
package com.newland.mtype;

public class DeviceRTException extends RuntimeException {
    public DeviceRTException(int code, String message) {
        super(message + " (" + code + ")");
    }
}
