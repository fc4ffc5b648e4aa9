// Stand-in for the card reader SDK (mtype API): the enciphered PIN block and its KSN.
package com.newland.mtype.module.common.pin;

import com.newland.mtype.event.DeviceEvent;

public class PinInputFinishedEvent extends DeviceEvent {
    private final byte[] encrypPin;
    private final byte[] ksn;

    public PinInputFinishedEvent(int state, Throwable exception, byte[] encrypPin, byte[] ksn) {
        super(state, exception);
        this.encrypPin = encrypPin;
        this.ksn = ksn;
    }

    public byte[] getEncrypPin() {
        return encrypPin;
    }

    public byte[] getKsn() {
        return ksn;
    }
}
