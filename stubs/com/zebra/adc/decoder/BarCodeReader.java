/*
 * Stand-in for Zebra's com.zebra.adc.decoder.BarCodeReader, the scan engine behind its native
 * barcodereader/IAL/SDL libraries. startDecode reads the barcode in scanengine.ScanView (its
 * symbology as Zebra's number) within the time-out of parameter 136 (tenths of a second) and
 * reports it on the main thread: the length and bytes, 0 on a time-out, -1 when stopped.
 * Hands-free decoding (parameter 138 non-zero) reports each new barcode until 138 is set to 0.
 * Pictures and video frames are 8-bit grey frames of the preview size.
 */
package com.zebra.adc.decoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import scanengine.ScanView;

public class BarCodeReader {
    private static final String DEFAULT_PARAMETERS = "preview-size=752x480;preview-size-values=752x480,720x480,"
            + "640x480,576x432,480x360,384x288,352x288,320x240,240x160,176x144,160x120,144x176";
    private static final int W = 752, H = 480;

    public interface DecodeCallback {
        void onDecodeComplete(int symbology, int length, byte[] data, BarCodeReader reader);

        void onEvent(int event, int info, byte[] data, BarCodeReader reader);
    }

    public interface PictureCallback {
        void onPictureTaken(int format, int width, int height, byte[] data, BarCodeReader reader);
    }

    public interface VideoCallback {
        void onVideoFrame(int format, int width, int height, byte[] data, BarCodeReader reader);
    }

    public static class Parameters {
        private final Map<String, String> values = new HashMap<>();

        public String get(String key) {
            return values.get(key);
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<Integer, String> params = new HashMap<>();
    private DecodeCallback decodeCallback;
    private volatile int session;
    private volatile boolean previewing;
    private Surface surface;

    /**
     * Always answers one reader, where the real class counts the scan engines the device has.
     */
    public static int getNumberOfReaders() {
        return 1;
    }

    public static BarCodeReader open(int id, Context context) {
        return id == 0 ? new BarCodeReader() : null;
    }

    public static BarCodeReader open(Context context) {
        return new BarCodeReader();
    }

    public static BarCodeReader open() {
        return new BarCodeReader();
    }

    public void setDecodeCallback(DecodeCallback cb) {
        decodeCallback = cb;
    }

    public int setParameter(int num, int value) {
        params.put(num, String.valueOf(value));
        if (num == 138 && value == 0) {
            session++;
        }
        return 0;
    }

    public int setParameter(int num, String value) {
        params.put(num, value);
        return 0;
    }

    public int getNumParameter(int num) {
        try {
            return Integer.parseInt(params.get(num));
        } catch (Exception e) {
            return -1;
        }
    }

    public String getStrParameter(int num) {
        String v = params.get(num);
        return v == null ? "" : v;
    }

    /**
     * Gives a fixed text for property 1 and an empty string for any other number, where the real
     * engine reports its own property values.
     */
    public String getStrProperty(int num) {
        return num == 1 ? "stand-in engine" : "";
    }

    /**
     * Always parses the same fixed string, so each call gives 752x480 and that list of sizes,
     * while the real class reads the engine's current settings.
     */
    public Parameters getParameters() {
        return getParametersFromString(DEFAULT_PARAMETERS);
    }

    public Parameters getParametersFromString(String s) {
        Parameters p = new Parameters();
        for (String pair : s.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.values.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return p;
    }

    public int startDecode() {
        final int my = ++session;
        final long timeout = 100L * (params.containsKey(136) ? getNumParameter(136) : 99);
        new Thread(() -> {
            ScanView.Code code = ScanView.look(timeout, () -> session == my);
            report(session == my ? code : null, session == my ? 0 : -1);
        }).start();
        return 0;
    }

    public int startHandsFreeDecode(int mode) {
        params.put(138, String.valueOf(mode));
        final int my = ++session;
        new Thread(() -> {
            ScanView.Code last = null;
            while (session == my) {
                ScanView.Code code = ScanView.look(100, () -> session == my);
                if (code != null && code != last) {
                    last = code;
                    report(code, 0);
                } else if (code == null) {
                    last = null;
                }
            }
        }).start();
        return 0;
    }

    private void report(ScanView.Code code, int noCodeLength) {
        final DecodeCallback cb = decodeCallback;
        if (cb == null) {
            return;
        }
        if (code != null) {
            final byte[] data = Arrays.copyOf(code.data, code.data.length + 8);
            final int sym = Integer.parseInt(code.symbology);
            main.post(() -> cb.onDecodeComplete(sym, code.data.length, data, this));
        } else {
            main.post(() -> cb.onDecodeComplete(0, noCodeLength, new byte[0], this));
        }
    }

    public void stopDecode() {
        session++;
    }

    /**
     * Only keeps the surface; nothing is ever drawn on it, unlike the real engine, which shows its
     * camera preview there once startPreview runs.
     */
    public void setPreviewDisplay2(Surface surface) {
        this.surface = surface;
    }

    public void startPreview() {
        previewing = true;
    }

    public void stopPreview() {
        previewing = false;
    }

    private byte[] frame() {
        byte[] f = new byte[W * H];
        Arrays.fill(f, (byte) 0xFF);
        ScanView.Code code = ScanView.look(0, null);
        if (code != null) {
            System.arraycopy(code.data, 0, f, 0, Math.min(code.data.length, f.length));
        }
        return f;
    }

    public void takePicture(PictureCallback cb) {
        // The picture is built, not captured: a white frame with the bytes of the barcode on view
        // copied over its first bytes.
        final byte[] f = frame();
        main.post(() -> cb.onPictureTaken(0, W, H, f, this));
    }

    public void startVideoCapture(VideoCallback cb) {
        previewing = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (previewing) {
                    cb.onVideoFrame(0, W, H, frame(), BarCodeReader.this);
                    main.postDelayed(this, 100);
                }
            }
        });
    }

    public void release() {
        session++;
        previewing = false;
        decodeCallback = null;
    }
}
