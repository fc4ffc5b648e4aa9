/*
 * Abstract base for USB transports that holds the connection status, which starts as DISCONNECTED,
 * plus a status listener and a raw-data callback that wrapper classes install to receive incoming
 * chunks. Subclasses supply init, opening, sending and access to the device and its connection.
 * Two helpers query the Android UsbManager: one lists every attached device, and one finds a
 * device by vendor and product ID.
 */
package com.rscja.deviceapi.usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.ConnectionStatusCallback;
import com.rscja.utility.LogUtility;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

abstract public class UsbBase {

    /*
     * usb 连接状态监听回调
     */
    protected ConnectionStatusCallback statusCallback = null;

    public  static final String ACTION_USB_PERMISSION = "com.rscja.USB_PERMISSION";

    private String logTag = "";


    /**
     * Package-private, so only classes in this package can implement or install it.
     */
    interface DataCallback {
        void getData(byte[] data);
    }

    public UsbBase() {
    }

    public abstract void init(Context context);

    public abstract int openDevice(UsbDevice usbDevice);

    public abstract int sendData(byte[] data);

    public abstract UsbDeviceConnection getConnection();

    public abstract UsbDevice getDevice();


    /* 连接状态 */
    protected ConnectionStatus status = ConnectionStatus.DISCONNECTED;
    /**
     * Returns the last stored status; the wrappers update it from their status relays.
     */
    public ConnectionStatus getStatus2() { return this.status; }

    protected DataCallback dataCallback = null;
    /* **********************************************************************************************
     * 列出当前连接的所有usb 设备
     ********************************************************************************************** */
    synchronized  public List<UsbDevice> listDevices(Context context) {
        // Returns null when context is null; otherwise returns a new list, empty when nothing is
        // attached, in the device map's iteration order.
        List<UsbDevice> list = null;
        if (context != null) {
            UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
            Map<String, UsbDevice> deviceList = usbManager.getDeviceList();

            Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
            list = new ArrayList<>();
            //usb设备遍历
            while (deviceIterator.hasNext()) {
                UsbDevice usbDevice = deviceIterator.next();
                list.add(usbDevice);
                LogUtility.myLogInfo(logTag, "getDeviceList getDeviceName=" + usbDevice.getDeviceName());
            }
        }
        return list;
    }

    /* **********************************************************************************************
     * 获取指定的usb 设备
     ********************************************************************************************** */
    public UsbDevice findUsbDevice(Context context, int vendorId, int productId) {
        // Returns the first device whose vendor and product IDs both match, or null when context
        // is null or nothing matches; with several identical devices, the map's iteration order
        // decides which one wins.
        if (context != null) {
            UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
            Map<String, UsbDevice> deviceList = usbManager.getDeviceList();

            Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();

            //usb设备遍历比对
            while (deviceIterator.hasNext()) {
                UsbDevice usbDevice = deviceIterator.next();
                if (usbDevice.getVendorId() == vendorId && usbDevice.getProductId() == productId) {
                    LogUtility.myLogInfo(logTag, "getUsbDevice getDeviceName= " + usbDevice.getDeviceName());
                    return usbDevice;
                }
            }
            LogUtility.myLogInfo(logTag, "getUsbDevice 没有对应的设备");
        }
        return null;
    }

    /**
     * 设置 usb 连接状态监听回调
     */
    public void setConnectionStatusCallback(ConnectionStatusCallback statusCallback) {
        // Replaces any earlier listener; only one is kept.
        this.statusCallback = statusCallback;
    }

    public void setDataCallback(DataCallback dataCallback) {
        // Also holds a single callback: a relay installed later replaces any earlier one.
        this.dataCallback = dataCallback;
    }
}
