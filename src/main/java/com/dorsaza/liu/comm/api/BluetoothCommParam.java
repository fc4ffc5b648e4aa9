package com.dorsaza.liu.comm.api;

/**
 * How a phone connects: the RFCOMM socket method (1 insecure service record, 2 insecure channel,
 * 3 standard service record), the delay before connecting (ms) and whether pairing is needed.
 */
public class BluetoothCommParam implements Cloneable {
    private int rfCommMethod;
    private int sleepTime;
    private int needPair;

    public BluetoothCommParam() {
        this(3, 1000, 0);
    }

    public BluetoothCommParam(int rfCommMethod, int sleepTime, int needPair) {
        this.rfCommMethod = rfCommMethod;
        this.sleepTime = sleepTime;
        this.needPair = needPair;
    }

    public int XCP_getRfCommMethod() { return rfCommMethod; }

    public int XCP_getSleepTime() { return sleepTime; }

    public int XCP_getNeedPair() { return needPair; }

    @Override
    public BluetoothCommParam clone() {
        return new BluetoothCommParam(rfCommMethod, sleepTime, needPair);
    }
}
