// Stand-in for the card reader SDK (mtype API): a command the reader refused; the message carries its native code.
package com.newland.mtype;

public class DeviceInvokeException extends DeviceRTException {
    public DeviceInvokeException(int nativeCode, String message) {
        super(nativeCode, message + ",nativeCode:" + String.format("%02d", nativeCode));
    }
}
