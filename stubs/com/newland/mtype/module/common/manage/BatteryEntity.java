// Stand-in for the card reader SDK (mtype API): the battery's state.
package com.newland.mtype.module.common.manage;

public class BatteryEntity {
    private final int chargeState;
    private final int usbState;

    public BatteryEntity(int chargeState, int usbState) {
        this.chargeState = chargeState;
        this.usbState = usbState;
    }

    /** 0 when not charging. */
    public int getChargeState() {
        return chargeState;
    }

    /** 0 when no USB cable is plugged in. */
    public int getUsbState() {
        return usbState;
    }
}
