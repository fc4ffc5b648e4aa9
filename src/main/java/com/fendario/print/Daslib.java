/*
 * Thin wrapper over Android's UsbManager and the USB device, interface and connection classes,
 * with each method forwarding to one platform call. The constructor looks up the USB service and
 * builds a broadcast PendingIntent, which getPermission hands to requestPermission. The user's
 * answer therefore arrives later as a broadcast with that intent's action, not as a return value.
 * A connection from openusbDevice is needed before claimMyInterface, the transfer methods and
 * releaseMyInterface can be used.
 */
package com.fendario.print;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.util.HashMap;

public class Daslib {

	private Activity activity;
	private UsbManager usbManager;
	private PendingIntent pendingIntent;

	public Daslib(Activity activi) {
		activity = activi;
		usbManager = (UsbManager) activity
				.getSystemService(Context.USB_SERVICE);
		pendingIntent = PendingIntent.getBroadcast(activity, 0, new Intent(
				"com.android.example.USB_PERMISSION"), 0);
	}

	public HashMap<String, UsbDevice> getMap() {
		return usbManager.getDeviceList();
	}

	public int getVenderId(UsbDevice dev) {
		return dev.getVendorId();
	}

	public int getDeviceId(UsbDevice dev) {
		return dev.getDeviceId();
	}

	public boolean haspermission(UsbDevice dev) {
		return usbManager.hasPermission(dev);
	}

	public boolean getPermission(UsbDevice dev) {
		// Asks only when permission is missing and returns true either way, so true does not mean
		// access was granted.
		if (usbManager.hasPermission(dev) == false) {
			usbManager.requestPermission(dev, pendingIntent);
		}
		return true;
	}

	public UsbDeviceConnection openusbDevice(UsbDevice dev) {
		return usbManager.openDevice(dev);
	}

	public UsbInterface getmyInterface(UsbDevice dev, int index) {
		return dev.getInterface(index);
	}

	public UsbEndpoint getmyEndpoint(UsbInterface usbInter, int index) {
		return usbInter.getEndpoint(index);
	}

	public boolean claimMyInterface(UsbDeviceConnection usbCon,
			UsbInterface usbInter) {
		return usbCon.claimInterface(usbInter, true);
	}

	public int getmyEndpointNum(UsbInterface usbInter) {
		return usbInter.getEndpointCount();
	}

	public boolean releaseMyInterface(UsbDeviceConnection usbCon,
			UsbInterface usbInter) {
		return usbCon.releaseInterface(usbInter);
	}

	public int mybulkTransfer(UsbDeviceConnection usbCon,
			UsbEndpoint localEndpoint, byte[] sendcommand, int sendsize,
			int timeout) {
		// Returns the number of bytes transferred, or a negative value on failure, as
		// UsbDeviceConnection defines.
		return usbCon.bulkTransfer(localEndpoint, sendcommand, sendsize,
				timeout);
	}

	public int mycontrolTransfer(UsbDeviceConnection usbCon, int requestType,
			int request, int value, int index, byte[] buf, int length,
			int timeout) {
		return usbCon.controlTransfer(requestType, request, value, index, buf,
				length, timeout);
	}

}
