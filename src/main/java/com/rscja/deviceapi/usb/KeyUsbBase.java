/*
 * Abstract USB transport that adds a blocking command exchange and a key-press callback to
 * UsbBase.
 */
package com.rscja.deviceapi.usb;

import com.rscja.deviceapi.interfaces.KeyEventCallback;

abstract public class KeyUsbBase extends UsbBase {
    public abstract byte[] sendAndReceive(byte[] command, boolean isClean);

    public abstract void setKeyEventCallback(KeyEventCallback callback);
}
