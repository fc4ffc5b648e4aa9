/*
 * Stand-in for the Newland/Dawn soft decoder (com.dawn.decoderapijni.SoftEngine, native library).
 * A decode reads the barcode in scanengine.ScanView (its symbology as an AIM id) within the scan
 * time-out and calls back event 1 with a buffer holding the zero-terminated AIM id at 0 and the
 * content from 128; a time-out calls back event 4 with no buffer. Settings are kept per id and
 * parameter; a firmware update is taken in packets.
 */
package com.dawn.decoderapijni;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import scanengine.ScanView;

public class SoftEngine {
    public interface ScanningCallback {
        int onScanningCallback(int event, int param, byte[] data, int length);
    }

    private static final SoftEngine instance = new SoftEngine();
    private final Map<String, Map<String, String>> settings = new HashMap<>();
    private final ByteArrayOutputStream update = new ByteArrayOutputStream();
    private ScanningCallback callback;
    private boolean inited, enabled = true;
    private int timeoutMs = 5000;
    private volatile int session;

    public static SoftEngine getInstance() {
        return instance;
    }

    synchronized boolean init() {
        inited = true;
        return true;
    }

    synchronized void deInit() {
        inited = false;
        session++;
    }

    synchronized boolean decode() {
        if (!inited || !enabled) {
            return false;
        }
        final int my = ++session;
        final int timeout = timeoutMs;
        new Thread(() -> {
            ScanView.Code code = ScanView.look(timeout, () -> session == my);
            ScanningCallback cb = callback;
            if (session != my || cb == null) {
                return;
            }
            if (code == null) {
                cb.onScanningCallback(4, 0, null, 0);
                return;
            }
            byte[] buf = new byte[128 + code.data.length];
            byte[] aim = code.symbology.getBytes(StandardCharsets.US_ASCII);
            System.arraycopy(aim, 0, buf, 0, aim.length);
            System.arraycopy(code.data, 0, buf, 128, code.data.length);
            cb.onScanningCallback(1, 0, buf, buf.length);
        }).start();
        return true;
    }

    void stop() {
        session++;
    }

    synchronized int update(byte[] data, int len) {
        if (data == null || len <= 0 || len > data.length) {
            return -1;
        }
        update.write(data, 0, len);
        return 0;
    }

    synchronized Map<String, String> settings(String id) {
        return new LinkedHashMap<>(settings.getOrDefault(id, new LinkedHashMap<>()));
    }

    public synchronized String ScanGet(String id, String param) {
        Map<String, String> m = settings.get(id);
        return m == null || !m.containsKey(param) ? "" : m.get(param);
    }

    public synchronized int ScanSet(String id, String param, String value) {
        if (id == null || param == null || value == null) {
            return -1;
        }
        settings.computeIfAbsent(id, k -> new LinkedHashMap<>()).put(param, value);
        return 0;
    }

    public synchronized String getDecodeVersion() {
        return "stand-in soft decoder 1.0, update " + update.size() + " bytes";
    }

    public void setScanningCallback(ScanningCallback cb) {
        callback = cb;
    }

    public synchronized boolean Open() {
        enabled = true;
        return true;
    }

    public synchronized boolean Close() {
        enabled = false;
        session++;
        return true;
    }

    public synchronized void setFocusDecodeCalibration() {
        ScanSet("Focus", "Calibrated", "1");
    }

    public synchronized void setFocusDecodeEnable(int enable) {
        ScanSet("Focus", "Enable", String.valueOf(enable));
    }

    public synchronized void setScanTimeout(int ms) {
        timeoutMs = ms;
    }
}
