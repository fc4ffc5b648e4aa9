package com.rscja.deviceapi.usb;

import com.rscja.deviceapi.entity.UHFTAGInfo;

/**
 * A USB UHF reader link: commands, request/response and a continuous inventory whose tags are
 * polled.
 */
public abstract class UhfBase extends UsbBase {
    public abstract UHFTAGInfo pollTag();

    public abstract void startReading();

    public abstract void stopReading();

    public abstract int sendCommand(byte[] data, boolean isClean);

    public abstract byte[] transceive(byte[] command);

    public abstract byte[] sendAndReceive(byte[] bytes, boolean isClean);
}
