/*
 * Wraps the single shared 2D engine behind the common decoder interface. open must succeed before
 * startScan works. Each startScan runs one asynchronous decode, and its result or failure is
 * posted to the main thread. There the busy flag is cleared and a BarcodeEntity is passed to the
 * callback. An atomic idle flag allows only one decode at a time, and synchronized methods keep
 * open, close, start and stop from overlapping.
 */
package com.rscja.barcode.barcode2d;

import android.content.Context;
import android.os.Handler;

import com.coasia.scanner.IAScanner;
import com.rscja.barcode.BarcodeDecoder;
import com.rscja.barcode.BarcodeSymbolUtility;
import com.rscja.barcode.symbol.CoAsiaBarcodeSymbol;
import com.rscja.deviceapi.entity.BarcodeEntity;
import com.rscja.scanner.led.ScanLed;
import com.rscja.scanner.led.ScanLedManage;
import com.rscja.utility.LogUtility;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The CoAsia (IA) engine's decoder. Results reach the DecodeCallback on the main thread; the
 * engine's symbology name becomes the shared id through CoAsiaBarcodeSymbol.
 */
public class CoAsia2DDecoder extends BarcodeDecoder {
    private static final String TAG = "CoAsia2DDecoder";
    private static final CoAsia2DDecoder instance = new CoAsia2DDecoder();
    private final IAScanner scanner = IAScanner.getInstance();
    /**
     * True while no decode is running; startScan sets it to false, and the posted result or
     * failure sets it back.
     */
    private final AtomicBoolean isIdle = new AtomicBoolean(true);
    private Handler handler;
    private DecodeCallback decodeCallback;
    private int timeOutMillis = 10000;
    /**
     * Reset at each start, so the reported decode time counts from that start.
     */
    private long decodeStartTime = System.currentTimeMillis();
    private ScanLed scanLed;

    private CoAsia2DDecoder() {
    }

    static CoAsia2DDecoder getInstance() {
        return instance;
    }

    @Override
    public synchronized boolean open(Context context) {
        // Opening a second time returns true without reopening the engine or replacing the
        // handler.
        if (isOpen()) {
            return true;
        }
        if (context == null || !scanner.open()) {
            return false;
        }
        // Built on the context's main looper, so callbacks run on the UI thread whatever thread
        // the engine reports from.
        handler = new Handler(context.getMainLooper());
        if (scanLed == null) {
            scanLed = ScanLedManage.getInstance().getScanLed();
        }
        if (scanLed != null) {
            scanLed.init(context);
        }
        // Reopening clears a busy flag left by a decode that was never reported before close.
        isIdle.set(true);
        setOpen(true);
        return true;
    }

    @Override
    public synchronized void close() {
        scanner.close();
        setOpen(false);
        if (scanLed != null) {
            scanLed.free();
        }
    }

    @Override
    public synchronized boolean startScan() {
        // compareAndSet both checks and claims the idle flag, so a second startScan during a
        // decode returns false instead of starting another.
        if (!isOpen() || !isIdle.compareAndSet(true, false)) {
            LogUtility.myLogDebug(TAG, "startScan() refused");
            return false;
        }
        decodeStartTime = System.currentTimeMillis();
        boolean started = scanner.decode(timeOutMillis, new IAScanner.Listener() {
            @Override
            public void onResult(final byte[] data, final String codeName) {
                handler.post(() -> {
                    isIdle.set(true);
                    if (decodeCallback == null) {
                        return;
                    }
                    if (scanLed != null) {
                        scanLed.blink();
                    }
                    CoAsiaBarcodeSymbol symbol = CoAsiaBarcodeSymbol.getInstance();
                    BarcodeEntity entity = new BarcodeEntity();
                    entity.setBarcodeBytesData(data);
                    // The bytes are decoded with the platform's default charset.
                    entity.setBarcodeData(new String(data, 0, data.length));
                    // The engine's symbology name becomes its own code and then the shared id,
                    // whose name comes from BarcodeSymbolUtility; an id it does not know gives
                    // "UNKNOWN".
                    entity.setBarcodeSymbology(symbol.getNewSymbolId(symbol.getCodeId(codeName)));
                    entity.setBarcodeName(BarcodeSymbolUtility.getInstance().getBarcodeName(entity.getBarcodeSymbology()));
                    entity.setDecodeTime((int) (System.currentTimeMillis() - decodeStartTime));
                    entity.setResultCode(1);
                    decodeCallback.onDecodeComplete(entity);
                });
            }

            @Override
            public void onFail(final int code) {
                handler.post(() -> {
                    isIdle.set(true);
                    if (decodeCallback != null) {
                        decodeCallback.onDecodeComplete(new BarcodeEntity(code, (int) (System.currentTimeMillis() - decodeStartTime)));
                    }
                });
            }
        });
        // When the engine refuses to start, no callback follows, so the flag is released here and
        // the next startScan can run.
        if (!started) {
            isIdle.set(true);
        }
        return started;
    }

    @Override
    public synchronized void stopScan() {
        // stopScan leaves the idle flag alone; only a posted result or failure clears it.
        scanner.cancel();
    }

    @Override
    public void setDecodeCallback(DecodeCallback decodeCallback) {
        this.decodeCallback = decodeCallback;
    }

    @Override
    public void setTimeOut(int timeOut) {
        // Only whole seconds from 1 to 10 are accepted: 3 becomes 3000 ms, while 0 or 11 throws.
        if (timeOut < 1 || timeOut > 10) {
            throw new IllegalArgumentException("invalid argument!");
        }
        timeOutMillis = timeOut * 1000;
    }
}
