/*
 * Opens a USB reader and streams what it sends. init registers a receiver for the permission
 * broadcast. openDevice asks for permission if it is needed; otherwise it finds the first
 * interface that has both a bulk IN and a bulk OUT endpoint, claims it and starts a reader thread.
 * That thread passes each non-empty IN chunk to dataCallback until it is interrupted or the
 * connection changes, while sendData writes synchronously on OUT. close undoes openDevice. Status
 * changes go to statusCallback together with the device.
 */
package com.rscja.deviceapi.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;
import android.os.Build;

import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.utility.LogUtility;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * UsbBase over Android's USB host API: asks for permission, claims the data interface, writes on
 * the bulk OUT endpoint and hands what arrives on the bulk IN endpoint to the data callback.
 */
public class UsbHost extends UsbBase {
    private final String logTag = "UsbHost";
    private Context context;
    private UsbManager usbManager;
    private UsbDevice device;
    private UsbDeviceConnection connection;
    private UsbInterface usbInterface;
    private UsbEndpoint endpointIn;
    private UsbEndpoint endpointOut;
    private Thread readThread;

    private final BroadcastReceiver permissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            // Only a granted answer opens the device. On a denial nothing happens, so openDevice's
            // earlier return of 1 is never followed by CONNECTED.
            UsbDevice d = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (d != null && intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                openDevice(d);
            }
        }
    };

    @Override
    public void init(Context context) {
        // A repeated init first unregisters the receiver from the earlier context, so it is not
        // left registered twice.
        if (this.context != null) this.context.unregisterReceiver(permissionReceiver);
        this.context = context.getApplicationContext();
        usbManager = (UsbManager) this.context.getSystemService(Context.USB_SERVICE);
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        // API 33 and later take an export flag. The receiver is registered as not exported, and
        // the permission intent names this package.
        if (Build.VERSION.SDK_INT >= 33) {
            this.context.registerReceiver(permissionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.context.registerReceiver(permissionReceiver, filter);
        }
    }

    /** 0 when open; 1 when permission was asked for (the device opens once granted); -1 on failure. */
    @Override
    public synchronized int openDevice(UsbDevice usbDevice) {
        if (usbManager == null || usbDevice == null) return -1;
        if (!usbManager.hasPermission(usbDevice)) {
            Intent intent = new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName());
            // The answer arrives as the ACTION_USB_PERMISSION broadcast. FLAG_MUTABLE lets the
            // system add the device and the grant extras that the receiver reads.
            usbManager.requestPermission(usbDevice, PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE));
            return 1;
        }
        for (int i = 0; i < usbDevice.getInterfaceCount() && endpointOut == null; i++) {
            UsbInterface intf = usbDevice.getInterface(i);
            // endpointIn is reset for each interface, so endpoints from two different interfaces
            // never pair up.
            endpointIn = null;
            for (int e = 0; e < intf.getEndpointCount(); e++) {
                UsbEndpoint ep = intf.getEndpoint(e);
                if (ep.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) continue;
                if (ep.getDirection() == UsbConstants.USB_DIR_IN) endpointIn = ep;
                else endpointOut = ep;
            }
            // An interface with OUT but no bulk IN is dropped, and one with IN only leaves
            // endpointOut null, so the search goes on. Example: a control interface with only an
            // interrupt endpoint, followed by a data interface with bulk IN and OUT, gives the
            // data interface.
            if (endpointIn == null) endpointOut = null;
            else if (endpointOut != null) usbInterface = intf;
        }
        if (endpointOut == null) return -1;
        connection = usbManager.openDevice(usbDevice);
        // Passing force true makes Android detach any kernel driver from the interface. If
        // claiming fails, both connection and endpointOut are cleared, so sendData returns -1.
        if (connection == null || !connection.claimInterface(usbInterface, true)) {
            if (connection != null) connection.close();
            connection = null;
            endpointOut = null;
            return -1;
        }
        device = usbDevice;
        // The thread keeps this connection and checks on each pass that it is still the current
        // one.
        readThread = new ReadThread(connection, endpointIn);
        readThread.start();
        setStatus(ConnectionStatus.CONNECTED);
        return 0;
    }

    public synchronized void close() {
        if (connection != null) {
            readThread.interrupt();
            connection.releaseInterface(usbInterface);
            connection.close();
            // With these cleared, sendData returns -1 and the read loop's conn == connection check
            // fails.
            connection = null;
            endpointOut = null;
            setStatus(ConnectionStatus.DISCONNECTED);
        }
    }

    private void setStatus(ConnectionStatus s) {
        status = s;
        if (statusCallback != null) statusCallback.getStatus(s, device);
    }

    @Override
    public int sendData(byte[] data) {
        // Reading the fields once into locals keeps the null check and the transfer on the same
        // values, even if close runs on another thread.
        UsbDeviceConnection c = connection;
        UsbEndpoint out = endpointOut;
        // Returns the number of bytes written or a negative value, waiting at most 1000 ms.
        return c == null || out == null ? -1 : c.bulkTransfer(out, data, data.length, 1000);
    }

    @Override
    public UsbDeviceConnection getConnection() {
        return connection;
    }

    @Override
    public UsbDevice getDevice() {
        return device;
    }

    private class ReadThread extends Thread {
        private final UsbDeviceConnection conn;
        private final UsbEndpoint in;

        ReadThread(UsbDeviceConnection conn, UsbEndpoint in) {
            this.conn = conn;
            this.in = in;
        }

        @Override
        public void run() {
            UsbRequest request = new UsbRequest();
            request.initialize(conn, in);
            // Uses at least 64 bytes, or the endpoint's max packet size when that is larger: 512
            // for a high-speed bulk endpoint.
            ByteBuffer buffer = ByteBuffer.allocate(Math.max(64, in.getMaxPacketSize()));
            while (!isInterrupted() && conn == connection) {
                buffer.clear();
                // Only one request is queued at a time, so getting any other request back, or
                // none, means an error and the loop ends.
                if (!request.queue(buffer) || conn.requestWait() != request) break;
                if (buffer.position() > 0 && dataCallback != null) {
                    // position is the number of bytes received. A copy is passed on because the
                    // buffer is reused for the next request.
                    dataCallback.getData(Arrays.copyOf(buffer.array(), buffer.position()));
                }
            }
            request.close();
            LogUtility.myLogInfo(logTag, "read thread ended");
        }
    }
}
