package com.dorsaza.liu.comm.api;

import java.util.List;

/** A command for the device: its code and data bytes. */
class BluetoothCommand {
    final byte command;
    final List<Byte> data;

    BluetoothCommand(byte command, List<Byte> data) {
        this.command = command;
        this.data = data;
    }
}
