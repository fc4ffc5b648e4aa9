/*
 * Creates insecure RFCOMM sockets on a BluetoothDevice by looking the factory methods up by name
 * on the given class and invoking them on the device.
 */
package com.dorsaza.liu.comm.api;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.lang.reflect.InvocationTargetException;
import java.util.UUID;

/** Reaches the socket factories of BluetoothDevice by reflection. */
class ClsUtils {
    /**
     * Finds the public method taking a UUID on cls and invokes it on device; a missing method or a
     * failure inside it reaches the caller as the declared exception.
     */
    static BluetoothSocket createInsecureRfcommSocketToServiceRecord(Class<?> cls, BluetoothDevice device, UUID uuid)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        return (BluetoothSocket) cls.getMethod("createInsecureRfcommSocketToServiceRecord", UUID.class).invoke(device, uuid);
    }

    /**
     * Same lookup for the factory that takes an RFCOMM channel number instead of a service UUID.
     */
    static BluetoothSocket createInsecureRfcommSocket(Class<?> cls, BluetoothDevice device, int channel)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        return (BluetoothSocket) cls.getMethod("createInsecureRfcommSocket", int.class).invoke(device, channel);
    }
}
