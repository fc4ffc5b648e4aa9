/*
 * Stand-in for the CoAsia (IA) camera scan engine's SDK, which the tree does not hold. A decode
 * reads the barcode in scanengine.ScanView (its symbology as the engine's name, e.g. "C128" or
 * "QR CODE") within the time-out and hands it to the listener; a time-out reports 0 and a cancel -1.
 */
package com.coasia.scanner;

import scanengine.ScanView;

public class IAScanner {
    public interface Listener {
        void onResult(byte[] data, String codeName);

        void onFail(int code);
    }

    private static final IAScanner instance = new IAScanner();
    private boolean opened;
    private volatile int session;

    public static IAScanner getInstance() {
        return instance;
    }

    public synchronized boolean open() {
        opened = true;
        return true;
    }

    public synchronized void close() {
        opened = false;
        session++;
    }

    public synchronized boolean decode(final int timeoutMs, final Listener listener) {
        if (!opened) {
            return false;
        }
        final int my = ++session;
        new Thread(() -> {
            ScanView.Code code = ScanView.look(timeoutMs, () -> session == my);
            if (session != my) {
                listener.onFail(-1);
            } else if (code == null) {
                listener.onFail(0);
            } else {
                listener.onResult(code.data.clone(), code.symbology);
            }
        }).start();
        return true;
    }

    public void cancel() {
        session++;
    }
}
