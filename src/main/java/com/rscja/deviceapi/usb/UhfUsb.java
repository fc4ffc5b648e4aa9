/*
 * Wraps another UsbBase as a UHF reader transport by installing its own data and status relays, so
 * every received chunk is appended to a bounded byte queue. Two modes share that queue. In command
 * exchange, sendAndReceive or transceive reads one response frame with a wait of receiveTimeout.
 * In continuous inventory, a background thread keeps reading frames, parses them into tags and
 * queues them for pollTag. transceive refuses while inventory is on, so the two readers do not
 * compete for bytes. Opening a device also applies serial-port settings.
 */
package com.rscja.deviceapi.usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.os.SystemClock;

import com.rscja.deviceapi.UHFTagDataParser;
import com.rscja.deviceapi.UhfJavaParser;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.ConnectionStatusCallback;
import com.rscja.utility.LogUtility;
import com.rscja.utility.StringUtility;

import java.util.AbstractQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class UhfUsb extends UhfBase {
    private UsbBase usbBase = null;

    private UHFTagDataParser responseReader = new UHFTagDataParser();

    private String logTag = "UrxUsb";

    final private int receiveTimeout = 500;

    private AbstractQueue<Byte> byteCache = new LinkedBlockingQueue<Byte>(10240);


    public UhfUsb(UsbBase usbBase) {
        this.usbBase = usbBase;
        usbBase.setDataCallback(new UhfDataRelay());
        usbBase.setConnectionStatusCallback(new UhfStatusRelay());
    }

    /**
     * Besides emptying the byte queue, this hands the parser a null queue with isClean set, so the
     * raw bytes and the parser are both told to clean together.
     */
    private void clearCache() {
        LogUtility.myLogInfo(logTag, "cleanCache()");
        byteCache.clear();
        responseReader.readFrame(null, 0, true);
    }

    private UhfJavaParser tagParser = UhfJavaParser.getInstance();
    /**
     * The inventory thread fills this queue and pollTag drains it; offer drops tags once 10240 are
     * waiting, and poll returns null when it is empty.
     */
    private LinkedBlockingQueue<UHFTAGInfo> tagQueue = new LinkedBlockingQueue<>(10240);

    private InventoryThread inventoryThread = null;
    /**
     * Volatile, so the inventory thread sees stopReading's change without other locking.
     */
    private volatile boolean inventoryRunning = false;


    private void startThread() {
        if (inventoryThread == null) {
            inventoryThread = new InventoryThread();
            inventoryThread.start();
        }
    }

    private void stopThread() {
        if (inventoryThread != null) {
            inventoryThread.interrupt();
        }
        inventoryThread = null;
    }

    @Override
    public UHFTAGInfo pollTag() {
        return tagQueue.poll();
    }

    /**
     * Has no effect while already running. Otherwise stale bytes are dropped before the thread
     * starts, so the first parsed tags come from fresh data.
     */
    @Override
    public void startReading() {
        if(!inventoryRunning) {
            clearCache();
            inventoryRunning = true;
            startThread();
        }
    }

    /**
     * Clears the flag first, then sleeps 100 ms to give the loop time to see it before the thread
     * is interrupted; no join follows, so the thread may still be finishing when this returns.
     */
    @Override
    public void stopReading() {
        inventoryRunning = false;
        SystemClock.sleep(100);
        stopThread();
    }


    private class InventoryThread extends Thread {
        @Override
        public void run() {
            while (inventoryRunning) {
                // A wait of 10, against 500 for command replies, keeps the loop returning often to
                // recheck inventoryRunning.
                byte[] data = readCache(10, false);
                UHFTAGInfo tag = tagParser.parseContinuousInventoryTagData(data);
                if (tag != null) {
                    tagQueue.offer(tag);
                }
            }
        }
    }
    @Override
    public void init(Context context) {
        usbBase.init(context);
    }

    @Override
    public UsbDeviceConnection getConnection() {
        return usbBase.getConnection();
    }

    private void cacheBytes(byte[] data) {
        for(int i=0; i<data.length; i++) {
            byteCache.offer(data[i]);
        }
    }

    private class UhfStatusRelay implements ConnectionStatusCallback {

        @Override
        public void getStatus(ConnectionStatus ConnectionStatus, Object device) {
            status = ConnectionStatus;
            if (statusCallback != null) {
                statusCallback.getStatus(ConnectionStatus, device);
            }
        }
    }

    private class UhfDataRelay implements DataCallback {

        @Override
        public void getData(byte[] data) {
            cacheBytes(data);
        }
    }

    @Override
    public int sendCommand(byte[] data, boolean isClean) {
        if (isClean) {
            clearCache();
        }
        return usbBase.sendData(data);
    }

    @Override
    public int openDevice(UsbDevice usbDevice) {
        int ret = usbBase.openDevice(usbDevice);
        // Only a return of 0 leads to serial setup; if that setup fails, the failure is only
        // logged and ret still reports the open result.
        if (ret == 0) {
            UsbSerialConfig frCom = new UsbSerialConfig(getConnection());
            // 设置串口参数
            try {
                frCom.setParameters();
            } catch (Exception e) {
                LogUtility.myLogErr(logTag, "设置串口参数异常!");
            }
        }
        return ret;
    }

    @Override
    public byte[] transceive(byte[] command) {
        if (inventoryRunning) {
            LogUtility.myLogInfo(logTag, "操作失败,当前盘点中!");
            return null;
        } else {
            return sendAndReceive(command, true);
        }
    }

    @Override
    public UsbDevice getDevice() {
        return usbBase.getDevice();
    }

    /**
     * Always clears the cache before sending, so sendAndReceive clears it even when isClean is
     * false; there, isClean only changes what readFrame is told.
     */
    @Override
    public int sendData(byte[] data) {
        return sendCommand(data, true);
    }

    @Override
    synchronized public byte[] sendAndReceive(byte[] bytes, boolean isClean) {
        LogUtility.myLogInfo(logTag, "sendAndReceive isClean=" +isClean);
        if(isClean) {
            clearCache();
        }
        int cnt = sendData(bytes);
        byte[] data = null;
        if (cnt > 0) {
            data = readCache(receiveTimeout, isClean);
            if (LogUtility.isDebug()) {
                if (data != null) {
                    LogUtility.myLogInfo(logTag, "接受返回的数据： " + StringUtility.bytesHexString(data, data.length));
                } else {
                    LogUtility.myLogInfo(logTag, "接受返回的数据：null");
                }
            }
        }
        return data;
    }

    private byte[] readCache(int waitTime, boolean isClean) {
        return responseReader.readFrame(byteCache, waitTime, isClean);
    }

}
