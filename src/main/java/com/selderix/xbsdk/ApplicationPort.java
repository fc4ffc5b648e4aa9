package com.selderix.xbsdk;

import android_serialport_api.SerialPort;

import java.io.File;
import java.io.IOException;

/**
 * Holds the one serial port that SerialScanUtil opens, so that it can be closed from any thread.
 */
public class ApplicationPort {
    private SerialPort mSerialPort;

    public synchronized SerialPort getSerialPort(String path, int baudrate) throws SecurityException, IOException {
        if (mSerialPort == null) {
            mSerialPort = new SerialPort(new File(path), baudrate, 0);
        }
        return mSerialPort;
    }

    public synchronized void closeSerialPort() {
        if (mSerialPort != null) {
            mSerialPort.close();
            mSerialPort = null;
        }
    }
}
