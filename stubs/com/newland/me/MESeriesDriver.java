// Stand-in for the ME-series device driver of the card reader SDK, which NewlandMe30Pos loads by class name.
// It links to a stand-in ME30 in reach: by its Bluetooth address, or "usb" for the one on the USB cable.
package com.newland.me;

import android.content.Context;

import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceDriver;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtypex.bluetooth.BlueToothV100ConnParams;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MESeriesDriver implements DeviceDriver {
    /** The readers in reach, by Bluetooth address or "usb". */
    public static final Map<String, Me30> READERS = new ConcurrentHashMap<>();

    @Override
    public Device connect(Context context, DeviceConnParams params, DeviceEventListener<ConnectionCloseEvent> closeListener) {
        String at = params instanceof BlueToothV100ConnParams ? ((BlueToothV100ConnParams) params).getBtAddr() : "usb";
        Me30 reader = READERS.get(at);
        if (reader == null) {
            throw new DeviceRTException(-1, "no reader at " + at);
        }
        return reader.open(closeListener);
    }
}
