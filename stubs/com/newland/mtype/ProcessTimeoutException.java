// Stand-in for the card reader SDK (mtype API): a device call that ran out of time.
package com.newland.mtype;

public class ProcessTimeoutException extends DeviceRTException {
    public ProcessTimeoutException(String message) {
        super(-2, message);
    }
}
