package com.dorsaza.liu.comm.api;

import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The control thread: its looper runs CtrlThreadHandler, which gets every frame and timeout. */
class CommCtrlThread extends Thread {
    final BluetoothManager bluetoothManager;
    private final CountDownLatch ready = new CountDownLatch(1);

    CommCtrlThread(BluetoothManager bluetoothManager) {
        super("Liu.CommCtrlThread");
        this.bluetoothManager = bluetoothManager;
        setDaemon(true);
    }

    @Override
    public void run() {
        Looper.prepare();
        bluetoothManager.ctrlHandler = new CtrlThreadHandler(this);
        ready.countDown();
        Looper.loop();
    }

    /** Ends the control looper. */
    void cancel() {
        CtrlThreadHandler h = bluetoothManager.ctrlHandler;
        if (h != null) h.getLooper().quit();
    }

    /** Starts the thread and returns once its handler is in place. */
    void startAndWait() {
        start();
        try {
            ready.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {
        }
    }
}
