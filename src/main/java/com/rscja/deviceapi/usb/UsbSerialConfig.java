package com.rscja.deviceapi.usb;

import android.hardware.usb.UsbDeviceConnection;

import java.io.IOException;

/**
 * Line coding of the reader's USB serial bridge (CDC ACM SET_LINE_CODING): 115200 baud, 8 data
 * bits, 1 stop bit, no parity.
 */
public class UsbSerialConfig {
    private static final int BAUD = 115200;
    private final UsbDeviceConnection connection;

    public UsbSerialConfig(UsbDeviceConnection connection) {
        this.connection = connection;
    }

    public void setParameters() throws IOException {
        byte[] coding = {(byte) BAUD, (byte) (BAUD >> 8), (byte) (BAUD >> 16), (byte) (BAUD >> 24), 0, 0, 8};
        if (connection == null || connection.controlTransfer(0x21, 0x20, 0, 0, coding, coding.length, 1000) < 0) {
            throw new IOException("SET_LINE_CODING failed");
        }
    }
}
