// Stand-in for the card reader SDK (mtype API): how to reach a reader (Bluetooth or USB).
package com.newland.mtype.conn;

public interface DeviceConnParams {
}
