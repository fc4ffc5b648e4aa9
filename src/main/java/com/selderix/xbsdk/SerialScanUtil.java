/*
 * Reads barcodes from a scanner on a serial port on a background thread and hands each one as text
 * to a stored callback. openSerial routes the gpio to the scanner and starts a reader thread,
 * which opens /dev/ttyHS0 at 9600 baud, polls every 100 ms for available bytes and converts them
 * to a string. In single mode the port is closed after the first barcode; in multi mode reading
 * goes on until closeSerial, which also drops the callback. Port and read failures are reported
 * through fail with a code and message, and they close the port.
 */
package com.selderix.xbsdk;

import android.os.SystemClock;

import android_serialport_api.SerialPort;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialScanUtil {
    /**
     * The read thread passes CODE_UNKNOW_ERROR with MSG_SERIAL_ERROR when opening fails, with
     * MSG_UNKNOW_ERROR on a read IOException, and passes CODE_NULL when there is no input stream.
     */
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_NULL = 1;
    public static final int CODE_UNKNOW_ERROR = 2;
    public static final int CODE_SERIAL_ERROR = 3;
    public static final int CODE_SWITCH_ERROR = 4;
    public static final int CODE_PERMISSION_ERROR = 5;
    public static final int CODE_SERIAL_PORT_ERROR = 6;

    public static final String MSG_SUCCESS = "扫码成功";
    public static final String MSG_NULL = "扫码数据为空";
    public static final String MSG_UNKNOW_ERROR = "扫码未知异常";
    public static final String MSG_SERIAL_ERROR = "串口打开失败";
    public static final String MSG_SWITCH_ERROR = "切换到扫码失败";
    public static final String MSG_PERMISSION_ERROR = "无权限";
    public static final String MSG_SERIAL_PORT_ERROR = "请检查串口号";

    private SerialPort mSerialPort;
    private InputStream mInputStream;
    private OutputStream mOutputStream;
    private ReadThread mReadThread;
    private boolean isContinue;

    private ApplicationPort mApplication = new ApplicationPort();

    private static volatile SerialScanUtil mInstance;
    private ScanCallBack onScanCallback;
    private String pathName;
    private int speed;
    /**
     * When false, the first barcode closes the port.
     */
    private boolean isMultiScan;

    private SerialScanUtil() {

    }

    /**
     * Created on the first call; later calls return the same instance.
     */
    public static SerialScanUtil getInstance() {
        if (mInstance == null) {
            mInstance = new SerialScanUtil();
        }
        return mInstance;
    }

    public boolean isMultiScan() {
        return isMultiScan;
    }

    public void setMultiScan(boolean multiScan) {
        isMultiScan = multiScan;
    }

    /**
     * The gpio is switched to the scanner before the reader thread starts. isContinue is set
     * before any previous thread is replaced, so the new loop runs; the previous loop ends, as it
     * runs only while its thread is mReadThread.
     */
    public void openSerial(ScanCallBack onScanCallback) {
        OperateUtil.switchToScan();
        this.onScanCallback = onScanCallback;
        isContinue = true;
        if (mReadThread != null) {
            try {
                mReadThread.interrupt();
                mReadThread = null;
            } catch (Exception e) {
            }
        }
        mReadThread = new ReadThread();
        mReadThread.start();
    }

    public void closeSerial() {
        // Clearing the callback first means a thread still running reports nothing more, and
        // isContinue false then ends its loop.
        onScanCallback = null;
        isContinue = false;
        if (mInputStream != null) {
            try {
                mInputStream.close();
            } catch (IOException e) {
            }
        }
        if (mOutputStream != null) {
            try {
                mOutputStream.close();
            } catch (IOException e) {
            }
        }
        mApplication.closeSerialPort();
        mSerialPort = null;
    }

    private class ReadThread extends Thread {
        @Override
        public void run() {
            super.run();
            // The scanner shares /dev/ttyHS0 with the ID-card reader, at 9600 baud rather than
            // 115200.
            pathName = "/dev/ttyHS0";
            speed = 9600;
            try {
                mSerialPort = mApplication.getSerialPort(pathName, speed);
                mOutputStream = mSerialPort.getOutputStream();
                mInputStream = mSerialPort.getInputStream();
            } catch (Exception e) {
                e.printStackTrace();
                if (onScanCallback != null) {
                    onScanCallback.fail(CODE_UNKNOW_ERROR, MSG_SERIAL_ERROR);
                }
                // On port failure: report once, close the port, and end the thread.
                closeSerial();
                return;
            }
            while (isContinue && mReadThread == this) {
                try {
                    // A fresh zero-filled 256-byte buffer on each pass, so every byte after the
                    // first size bytes is zero.
                    byte[] buffer = new byte[256];
                    if (mInputStream == null) {
                        if (onScanCallback != null) {
                            onScanCallback.fail(CODE_NULL, MSG_NULL);
                        }
                        return;
                    }
                    // Reads only the bytes already available, at most a buffer's worth. A result of 0
                    // means no data yet, and the loop sleeps 100 ms before trying again.
                    int size = mInputStream.read(buffer, 0, Math.min(buffer.length, mInputStream.available()));
                    MLog.d("barcode size: " + size);
                    if (size > 0) {
                        String barcode;
                        try {
                            // Hex-encodes the whole buffer at two characters per byte, including
                            // the zero tail.
                            String barcodeHex = ByteUtils.bytes2HexString(buffer);
                            MLog.d("barcodeHex: " + barcodeHex);
                            // strip leading zero bytes, keeping at least one byte
                            while (barcodeHex.startsWith("00")) {
                                if (barcodeHex.length() <= 2) {
                                    break;
                                }
                                barcodeHex = barcodeHex.substring(2);
                                size--;
                            }
                            // Example: bytes 00 41 42 0D followed by zeros, with size 4. The
                            // leading 00 is dropped and size becomes 3. The first 6 hex characters
                            // give 41420D, the trailing 0D carriage return is cut, and the text
                            // becomes AB.
                            barcodeHex = barcodeHex.substring(0, size * 2);
                            if (barcodeHex.endsWith("0D")) {
                                barcodeHex = barcodeHex.substring(0, barcodeHex.length() - 2);
                            }
                            // Decoded with the platform default charset.
                            barcode = new String(ByteUtils.hexString2Bytes(barcodeHex));
                        } catch (Exception e) {
                            e.printStackTrace();
                            // If the hex handling throws, the first size raw bytes are decoded
                            // instead.
                            barcode = new String(buffer, 0, size);
                        }
                        MLog.d("barcode: " + barcode);
                        if (onScanCallback != null) {
                            onScanCallback.success(barcode);
                        }
                        if (!isMultiScan) {
                            // Single mode: close after the first barcode, so the loop sees
                            // isContinue false and exits.
                            closeSerial();
                        }
                    }
                    SystemClock.sleep(100);
                } catch (IOException e) {
                    MLog.d("IOException: ");
                    if (onScanCallback != null) {
                        onScanCallback.fail(CODE_UNKNOW_ERROR, MSG_UNKNOW_ERROR);
                    }
                    e.printStackTrace();
                    // Any read error closes the port and ends the loop.
                    closeSerial();
                }

            }
        }
    }
}
