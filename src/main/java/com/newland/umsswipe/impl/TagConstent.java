package com.newland.umsswipe.impl;

/**
 * Constants of the ME30 driver.
 */
public class TagConstent {
    /** The driver's own record of the link to the reader. */
    public enum BTDeviceInnerState {
        STATE_CONNECTED, STATE_DISCONNECTED
    }
}
