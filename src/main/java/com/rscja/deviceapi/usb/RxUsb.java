/*
 * Adapts another UsbBase into a key-capable transport by installing its own data and status relays
 * on the wrapped instance. Each received chunk is appended to a bounded byte queue and also
 * scanned for a key-press frame. A matched key code is posted to a main-looper Handler, which
 * calls the KeyEventCallback. sendAndReceive sends a command and then lets UHFTagDataParser pull
 * one response frame from that shared queue, waiting up to receiveTimeout. Device lookup, opening
 * and raw sends pass straight to the wrapped instance.
 */
package com.rscja.deviceapi.usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.rscja.deviceapi.UHFTagDataParser;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.ConnectionStatusCallback;
import com.rscja.deviceapi.interfaces.KeyEventCallback;
import com.rscja.utility.LogUtility;
import com.rscja.utility.StringUtility;

import java.util.AbstractQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class RxUsb extends KeyUsbBase {
    private UsbBase usbBase = null;

    private UHFTagDataParser responseReader = new UHFTagDataParser();

    private String logTag2 = "RxUsb";

    /**
     * XORed into every key-frame checksum; being zero, it leaves the checksum unchanged.
     */
    final private int reserved = 0;
    private KeyEventCallback keyCallback = null;

    /**
     * The data relay appends to this queue and readCache consumes from it; offer drops bytes once
     * 10240 are queued.
     */
    private AbstractQueue<Byte> byteCache = new LinkedBlockingQueue<Byte>(10240);

    final private int receiveTimeout = 500;

    /**
     * Overwrites the wrapped instance's data and status callbacks, so a second wrapper built on
     * the same UsbBase would take them over.
     */
    public RxUsb(UsbBase usbBase) {
        this.usbBase = usbBase;
        usbBase.setDataCallback(new RxDataRelay());
        usbBase.setConnectionStatusCallback(new RxStatusRelay());
    }
    private void clearCache() {
        LogUtility.myLogInfo(logTag2, "cleanCache()");
        byteCache.clear();
    }

    @Override
    public UsbDeviceConnection getConnection() {
        return usbBase.getConnection();
    }

    /**
     * Each byte is offered to the bounded queue one at a time; once the queue is full, the rest of
     * the chunk is lost without error.
     */
    private void cacheBytes(byte[] data) {
        for(int i=0; i<data.length; i++) {
            byteCache.offer(data[i]);
        }
    }

    /**
     * Stores the new status in the inherited status field, so getStatus2 on this wrapper reflects
     * the wrapped device, then forwards it to any listener set on the wrapper.
     */
    private class RxStatusRelay implements ConnectionStatusCallback {

        @Override
        public void getStatus(ConnectionStatus connectionStatus, Object device) {
            status = connectionStatus;
            if (statusCallback != null) {
                statusCallback.getStatus(connectionStatus,device);

            }
        }
    }

    private class RxDataRelay implements DataCallback {

        @Override
        public void getData(byte[] data) {
            cacheBytes(data);
            parseKeyFrames(data);
        }
    }

    @Override
    public int openDevice(UsbDevice usbDevice) {
        return usbBase.openDevice(usbDevice);
    }

    @Override
    public void init(Context context) {
        usbBase.init(context);
    }

    /**
     * Matches one key frame: header C8 8C or A5 5A, then 00, 09, E6, key code 01 or 02, an XOR
     * checksum, then 0D 0A. State restarts at 0 on every call, so only a frame lying wholly inside
     * one chunk is found, and scanning stops at the first complete frame.
     */
    private void parseKeyFrames(byte data[]) {
        if (data == null) {
            return;
        }
        int state = 0;
        int checkSum = 0;

        byte keyCode = 0;
        int idx = 0;
        //功能按键响应数据
        while(idx < data.length) {
            int cur = data[idx++] & 0xff;

            switch (state) {
                case 0: {
                    if (cur == 0xC8) {
                        state = 1;
                    } else if (cur == 0xA5) {
                        state = 11;
                    }
                }
                break;
                case 1: {
                    if (cur == 0x8C) {
                        state = 2;
                    } else {
                        state = 0;
                    }
                }
                break;
                case 11: {
                    if (cur == 0x5A) {
                        state = 2;
                    } else {
                        state = 0;
                    }
                }
                break;
                case 2: {
                    if (cur == 0) {
                        state = 3;
                    } else {
                        state = 0;
                    }
                }
                break;
                case 3: {
                    if (cur == 9) {
                        state = 4;
                    } else {
                        state = 0;
                    }
                }
                break;
                case 4: {
                    if (cur == 0xE6) {
                        state = 5;
                    } else {
                        state = 0;
                    }
                }
                break;
                case 5: {
                    // 判断按键值
                    if (cur == 0x01 || cur == 0x02) {
                        state = 6;
                    } else {
                        state = 0;
                    }
                    // Saved even when the value is rejected; the next accepted frame overwrites it
                    // before it is used.
                    keyCode = data[idx - 1];
                }
                break;
                case 6: {
                    // 校验值按每个候选帧单独计算
                    int xor = 0;
                    xor ^= reserved;
                    xor ^= 0x09;
                    xor ^= 0xE6;
                    xor ^= keyCode;
                    checkSum = xor;
                    if (cur == checkSum) {
                        state = 7;
                    } else {
                        state = 0;
                    }
                }
                break;
                case 7: {
                    if (cur == 0x0D) {
                        state = 8;
                    } else {
                        state = 0;
                    }
                }
                break;
                case 8: {
                    if (cur == 0x0A) {
                        state = 9;
                    } else {
                        state = 0;
                    }
                }
                break;
            }
            // State 9 means the 0D 0A trailer was seen; leaving here ignores any bytes after the
            // frame.
            if (state == 9) {
                break;
            }
        }
        if (state == 9) {
            // arg1 carries the key code and arg2 is unused; the handler reads only what and arg1.
            Message message = handler.obtainMessage(0, keyCode, -1);
            handler.sendMessage(message);
        }
    }



    @Override
    public UsbDevice getDevice() {
        return usbBase.getDevice();
    }

    @Override
    public int sendData(byte[] data) {
        return usbBase.sendData(data);
    }

    /**
     * Synchronized so that two callers cannot interleave a send and a frame read on the shared
     * queue. Clearing first drops stale bytes; with isClean false, bytes already queued stay ahead
     * of the reply. Returns null when sendData reports zero or fewer bytes sent, and otherwise
     * returns whatever readFrame yields.
     */
    @Override
    synchronized public byte[] sendAndReceive(byte[] bytes, boolean isClean) {
        LogUtility.myLogInfo(logTag2, "sendAndReceive clean=" + isClean);
        if(isClean) {
            clearCache();
        }
        int cnt = sendData(bytes);
        byte[] data = null;
        if (cnt > 0) {
            data = readCache(receiveTimeout, isClean);
            if (LogUtility.isDebug()) {
                if (data != null) {
                    LogUtility.myLogInfo(logTag2, "接受返回的数据： " + StringUtility.bytesHexString(data, data.length));
                } else {
                    LogUtility.myLogInfo(logTag2, "接受返回的数据：null");
                }
            }
        }
        return data;
    }

    @Override
    public void setKeyEventCallback(KeyEventCallback callback) {
        keyCallback = callback;
    }

    private byte[] readCache(int waitTime, boolean isClean) {
        return responseReader.readFrame(byteCache, waitTime, isClean);
    }

    /**
     * Bound to the main looper at construction, so onKeyDown runs on the UI thread whichever
     * thread delivered the USB data.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        //当有消息发送出来的时候就执行Handler的这个方法
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    LogUtility.myLogInfo(logTag2, "getKeyData 按下按键：keycode=" + msg.arg1);
                    if (keyCallback != null) {
                        keyCallback.onKeyDown(msg.arg1);
                    }
                    break;
            }
        }
    };
}
