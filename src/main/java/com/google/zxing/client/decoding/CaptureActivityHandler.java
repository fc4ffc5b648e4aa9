/*
 * Drives a camera barcode scan across two threads. This handler, on the main thread, asks the
 * camera manager for a preview frame addressed to a worker-thread handler. The worker decodes the
 * frame with one shared MultiFormatReader and posts success or failure back here. Each failure
 * requests one new frame, so the loop keeps going until a success clears running and hands the
 * result to the capture activity. restartPreviewAndDecode starts the loop again, and
 * quitSynchronously stops the camera and the worker thread.
 */
package com.google.zxing.client.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.activity.MipcaActivityCapture;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Vector;

/**
 * Runs the scan: preview frames are decoded on a worker thread, a found code goes back to the
 * scanner on the main thread, and a frame without one asks for the next.
 */
public final class CaptureActivityHandler extends Handler {
    private static final int DECODE = 1;
    private static final int DECODE_SUCCEEDED = 2;
    private static final int DECODE_FAILED = 3;

    private final MipcaActivityCapture activity;
    private final HandlerThread decodeThread = new HandlerThread("decode");
    private final Handler decodeHandler;
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * False after a success or a quit, so results and failures still queued are dropped instead of
     * restarting the frame loop.
     */
    private boolean running = true;

    public CaptureActivityHandler(MipcaActivityCapture activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // EnumSet.copyOf throws IllegalArgumentException for an empty collection that is not an
        // EnumSet, so both null and empty fall back to QR_CODE, CODE_128 and EAN_13.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats == null || decodeFormats.isEmpty()
                ? EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_128, BarcodeFormat.EAN_13) : EnumSet.copyOf(decodeFormats));
        // Without a character set the hint is left out and the reader uses its own default.
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        // getLooper blocks until the started thread has its looper, so the thread must start
        // before decodeHandler is built.
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == DECODE) {
                    // Runs on the decode thread; arg1 is read as the frame width, arg2 as its
                    // height and obj as the raw frame bytes.
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                }
            }
        };
        // The preview has to run before restartPreviewAndDecode asks for the first frame.
        activity.getCameraManager().startPreview();
        restartPreviewAndDecode();
    }

    private void decode(byte[] data, int width, int height) {
        Result result = null;
        try {
            // The whole frame is the luminance source (crop at 0,0 with full width and height, not
            // mirrored); any exception, such as no code found, leaves result null.
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false))));
        } catch (Exception e) {
            // no code in this frame
        } finally {
            // Clears the reader's state after every frame, found or not, so the next frame starts
            // fresh.
            reader.reset();
        }
        if (result != null) {
            // Sent to this handler, so handleMessage runs on the main thread.
            obtainMessage(DECODE_SUCCEEDED, result).sendToTarget();
        } else {
            obtainMessage(DECODE_FAILED).sendToTarget();
        }
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        if (message.what == DECODE_SUCCEEDED) {
            // Cleared before handing off, so later frame results are ignored until
            // restartPreviewAndDecode.
            running = false;
            activity.handleDecode((Result) message.obj, null);
        } else if (message.what == DECODE_FAILED) {
            activity.getCameraManager().requestPreviewFrame(decodeHandler, DECODE);
        }
    }

    public void restartPreviewAndDecode() {
        // Re-enables handling after a success or a quit had cleared it.
        running = true;
        activity.getCameraManager().requestPreviewFrame(decodeHandler, DECODE);
        activity.drawViewfinder();
    }

    public void quitSynchronously() {
        // Cleared first so anything the worker posts during shutdown is ignored.
        running = false;
        activity.getCameraManager().stopPreview();
        // Quitting the looper discards DECODE messages still pending on the worker.
        decodeThread.quit();
        try {
            // Waits at most 500 ms for a decode in progress, then goes on regardless.
            decodeThread.join(500);
        } catch (InterruptedException e) {
            // Keeps the interrupt visible to the caller.
            Thread.currentThread().interrupt();
        }
        // Drops results the worker posted before it stopped.
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }
}
