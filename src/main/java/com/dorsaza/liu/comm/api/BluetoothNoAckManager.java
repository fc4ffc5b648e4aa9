package com.dorsaza.liu.comm.api;

import android.content.Context;

import com.dorsaza.robert.comm.api.DeviceCommunicationChannel;

/** The framed Bluetooth link where the phone's frames are not ACKed: a send is complete once written. */
public class BluetoothNoAckManager extends BluetoothManager {
    private static BluetoothNoAckManager instance;

    protected BluetoothNoAckManager(Context context) {
        super(context);
        noAck = true;
    }

    public static synchronized BluetoothNoAckManager getInstance() {
        return instance;
    }

    public static synchronized BluetoothNoAckManager getInstance(Context context) {
        if (instance == null && context != null) instance = new BluetoothNoAckManager(context);
        return instance;
    }

    @Override
    public DeviceCommunicationChannel getDeviceCommunicationChannel() {
        return DeviceCommunicationChannel.BLUETOOTH_WITH_PROTOCOL_NO_ACK;
    }
}
