package com.rscja.deviceapi.interfaces;

/** Byte link to a Bluetooth reader: send, send and wait for one reply frame, and raw notifications. */
public interface IBluetoothData {
    /** Sends a frame and returns the reply frame, or null after timeout ms. */
    byte[] sendAndReceive(byte[] data, int timeout);

    boolean send(byte[] data);

    void setOnBleDataChangeListener(OnBleDataChangeListener listener);

    /** {major, minor} of the reader's main board, null when unknown. */
    int[] getMainboardVersion();

    interface OnBleDataChangeListener {
        void receive(byte[] data);
    }
}
