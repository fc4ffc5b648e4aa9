package com.dorsaza.liu.comm.api;

import android.content.Context;

import com.dorsaza.robert.comm.api.DeviceCommunicationChannel;

/** The Bluetooth link without frames: bytes go out as given, and what comes back is the reply. */
public class BluetoothRawManager extends BluetoothManager {
    private static BluetoothRawManager instance;

    protected BluetoothRawManager(Context context) {
        super(context);
        raw = true;
    }

    public static synchronized BluetoothRawManager getInstance() {
        return instance;
    }

    public static synchronized BluetoothRawManager getInstance(Context context) {
        if (instance == null && context != null) instance = new BluetoothRawManager(context);
        return instance;
    }

    @Override
    public DeviceCommunicationChannel getDeviceCommunicationChannel() {
        return DeviceCommunicationChannel.BLUETOOTH_RAW;
    }
}
