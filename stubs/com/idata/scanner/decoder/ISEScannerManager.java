/*
 * Stand-in for iData's soft-decoder SDK (com.idata.scanner.decoder, native iSEdeocedApi). doStart
 * reads the barcode in scanengine.ScanView (its symbology as iData's number) and posts it to the
 * handler as message 4080 (arg1 length, arg2 symbology, obj bytes); after its own decode time-out
 * (property 1, milliseconds, 10000 by default) it posts 4080 with length 0. doStop ends a decode
 * without a message.
 */
package com.idata.scanner.decoder;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

import scanengine.ScanView;

public class ISEScannerManager {
    public static final DecoderApi decoderApi = new DecoderApi();

    public static class DecoderApi {
        private final Map<Integer, Integer> properties = new HashMap<>();

        public synchronized int setProperty(int id, int value) {
            properties.put(id, value);
            return 0;
        }

        /** The value of a property, or def when it was never set. */
        public synchronized int getProperty(int id, int def) {
            Integer v = properties.get(id);
            return v == null ? def : v;
        }
    }

    private final Handler handler;
    private boolean opened;
    private volatile int session;

    public ISEScannerManager(Context context, Handler handler) {
        this.handler = handler;
    }

    public boolean doOpen() {
        opened = true;
        return true;
    }

    public void doClose() {
        opened = false;
        session++;
    }

    public boolean doStart() {
        if (!opened) {
            return false;
        }
        final int my = ++session;
        final int timeout = decoderApi.getProperty(1, 10000);
        new Thread(() -> {
            ScanView.Code code = ScanView.look(timeout, () -> session == my);
            if (session != my) {
                return;
            }
            if (code == null) {
                handler.obtainMessage(4080, 0, 0, new byte[0]).sendToTarget();
            } else {
                handler.obtainMessage(4080, code.data.length, Integer.parseInt(code.symbology), code.data.clone())
                        .sendToTarget();
            }
        }).start();
        return true;
    }

    public void doStop() {
        session++;
    }
}
