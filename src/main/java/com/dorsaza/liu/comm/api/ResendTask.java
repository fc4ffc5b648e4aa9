package com.dorsaza.liu.comm.api;

import java.util.TimerTask;

/**
 * Reports to the control thread that an answer did not come in time: code 5 when a frame's ACK is
 * missing (the frame is then sent again), 14 when the reply of an exchange is missing.
 */
class ResendTask extends TimerTask {
    static final int ACK_TIMEOUT = 5, WAIT_TIMEOUT = 14;
    final BluetoothManager manager;
    final int code;

    ResendTask(BluetoothManager manager) {
        this(manager, ACK_TIMEOUT);
    }

    ResendTask(BluetoothManager manager, int code) {
        this.manager = manager;
        this.code = code;
    }

    @Override
    public void run() {
        CtrlThreadHandler h = manager.ctrlHandler;
        if (h != null) h.obtainMessage(1, code, 0).sendToTarget();
    }
}
