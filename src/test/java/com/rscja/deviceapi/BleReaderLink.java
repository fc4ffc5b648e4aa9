/*
 * Answers GATT traffic from BluetoothLeData as a UHF reader would, using Robolectric's GATT shadow
 * and a UhfReaderDevice. connect starts the app-side connection and then calls attach, which
 * builds the serial service and a Device Information service whose firmware revision comes from
 * the device's board version, and puts a BleReaderLink in front of the app's callback. The link
 * forwards connection, discovery, descriptor and read events as they are, while writes to WRITE go
 * to the device.
 */
package com.rscja.deviceapi;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.rscja.deviceapi.ble.BluetoothLeData;
import com.rscja.deviceapi.interfaces.ConnectionStatusCallback;

import org.robolectric.shadows.ShadowBluetoothGatt;

import uhfreader.UhfReaderDevice;

/**
 * Plays a Bluetooth UHF reader behind Robolectric's GATT shadow: the reader's serial service and
 * Device Information service, writes handed to the device, its replies sent back as notifications.
 */
public class BleReaderLink extends BluetoothGattCallback {
    /**
     * The app's own callback, which receives every forwarded event and every reply frame.
     */
    private final BluetoothGattCallback app;
    private final UhfReaderDevice device;
    private final BluetoothGattCharacteristic notify;

    private BleReaderLink(BluetoothGattCallback app, UhfReaderDevice device, BluetoothGattCharacteristic notify) {
        this.app = app;
        this.device = device;
        this.notify = notify;
    }

    /** Connects a BluetoothLeData to the device at mac; statusCallback hears the link state. */
    public static BluetoothLeData connect(Context context, String mac, UhfReaderDevice device,
                                          ConnectionStatusCallback<Object> statusCallback) {
        BluetoothLeData data = new BluetoothLeData();
        // connect must come before attach, which looks up the gatt that connectGatt registered for
        // mac.
        data.connect(context, mac, statusCallback);
        attach(mac, device);
        return data;
    }

    /** Plays the device at mac for the app that has just called connectGatt on it. */
    public static void attach(String mac, UhfReaderDevice device) {
        // get(0) takes the first gatt opened on this device, so attach must follow the app's
        // connectGatt.
        ShadowBluetoothGatt gatt = shadowOf(shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)).getBluetoothGatts().get(0));
        BluetoothGattService serial = new BluetoothGattService(BluetoothLeData.SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(BluetoothLeData.WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE, 0);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(BluetoothLeData.NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(java.util.UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 0));
        serial.addCharacteristic(write);
        serial.addCharacteristic(notify);
        BluetoothGattService info = new BluetoothGattService(BluetoothLeData.DEVICE_INFO, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic firmware = new BluetoothGattCharacteristic(BluetoothLeData.FIRMWARE_REVISION, BluetoothGattCharacteristic.PROPERTY_READ, 0);
        int[] v = device.getBoardVersion();
        // A board version of {1, 2} is offered as firmware revision text 1.2.
        firmware.setValue(v[0] + "." + v[1]);
        info.addCharacteristic(firmware);
        gatt.addDiscoverableService(serial);
        gatt.addDiscoverableService(info);
        gatt.allowCharacteristicNotification(notify);
        // The app's callback is read before it is replaced, so the link can wrap it.
        gatt.setGattCallback(new BleReaderLink(gatt.getGattCallback(), device, notify));
        // Connection is reported only once the services and the wrapping callback are in place, so
        // discovery finds both services.
        gatt.notifyConnection(mac);
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
        app.onConnectionStateChange(g, status, newState);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt g, int status) {
        app.onServicesDiscovered(g, status);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
        app.onDescriptorWrite(g, d, status);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
        app.onCharacteristicRead(g, c, status);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
        app.onCharacteristicRead(g, c, value, status);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
        // Only writes to WRITE reach the device, and the write callback itself is not passed to
        // the app.
        if (BluetoothLeData.WRITE.equals(c.getUuid())) {
            // The value is cloned so the device keeps its own copy; each reply frame reaches the
            // app as a change on notify.
            device.receive(c.getValue().clone(), frame -> app.onCharacteristicChanged(g, notify, frame));
        }
    }
}
