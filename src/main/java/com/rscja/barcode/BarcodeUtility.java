/*
 * Controls an external scanner app only by sending broadcasts; nothing comes back through this
 * class. Each public method names one setting and its values. A private helper builds an intent
 * whose action is the prefix plus that name, adds the key/value pairs as extras and broadcasts it.
 * The single shared instance keeps no state, so calls can come in any order.
 */
package com.rscja.barcode;

import android.content.Context;
import android.content.Intent;

/**
 * Drives the keyboard-emulator scanner app by broadcast: each setting is one intent with the
 * action "com.rscja.scanner.action." + its name, carrying its value as extras.
 */
public class BarcodeUtility {
    /**
     * Every action is built from this prefix; stopScan, for example, sends
     * "com.rscja.scanner.action.STOP_SCAN".
     */
    public static final String ACTION_PREFIX = "com.rscja.scanner.action.";
    private static final BarcodeUtility instance = new BarcodeUtility();

    public enum ModuleType {
        BARCODE_1D, BARCODE_2D, BARCODE_1D_AND_2D
    }

    public static BarcodeUtility getInstance() {
        return instance;
    }

    private void send(Context context, String name, Object... extras) {
        // With a null context, every call silently does nothing.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_PREFIX + name);
        // The array must alternate string keys and values; an odd length throws
        // ArrayIndexOutOfBoundsException at extras[i + 1].
        for (int i = 0; i < extras.length; i += 2) {
            Object value = extras[i + 1];
            // Booleans and integers keep their types as extras. Any other value is sent as text
            // through String.valueOf, so a null value arrives as the string "null".
            if (value instanceof Boolean) {
                intent.putExtra((String) extras[i], (Boolean) value);
            } else if (value instanceof Integer) {
                intent.putExtra((String) extras[i], (Integer) value);
            } else {
                intent.putExtra((String) extras[i], String.valueOf(value));
            }
        }
        context.sendBroadcast(intent);
    }

    public void open(Context context, ModuleType type) {
        // The module type is sent as its enum name, such as "BARCODE_2D", not as its ordinal.
        send(context, "OPEN", "moduleType", type.name());
    }

    public void close(Context context, ModuleType type) {
        send(context, "CLOSE", "moduleType", type.name());
    }

    public void startScan(Context context, ModuleType type) {
        send(context, "START_SCAN", "moduleType", type.name());
    }

    public void stopScan(Context context, ModuleType type) {
        send(context, "STOP_SCAN", "moduleType", type.name());
    }

    public void setScanResultBroadcast(Context context, String action, String extra) {
        send(context, "SCAN_RESULT_BROADCAST", "resultAction", action, "data", extra);
    }

    public void setScanFailureBroadcast(Context context, boolean enable) {
        send(context, "SCAN_FAILURE_BROADCAST", "enable", enable);
    }

    public void setReleaseScan(Context context, boolean enable) {
        send(context, "RELEASE_SCAN", "enable", enable);
    }

    public void enablePlaySuccessSound(Context context, boolean enable) {
        send(context, "PLAY_SUCCESS_SOUND", "enable", enable);
    }

    public void enablePlayFailureSound(Context context, boolean enable) {
        send(context, "PLAY_FAILURE_SOUND", "enable", enable);
    }

    public void enableVibrate(Context context, boolean enable) {
        send(context, "VIBRATE", "enable", enable);
    }

    /** 2: output by broadcast. */
    public void setOutputMode(Context context, int mode) {
        send(context, "OUTPUT_BARCODE_RFID", "mode", mode);
    }

    public void enableEnter(Context context, boolean enable) {
        send(context, "ENTER", "enable", enable);
    }

    public void enableTAB(Context context, boolean enable) {
        send(context, "TAB", "enable", enable);
    }

    public void setBarcodeEncodingFormat(Context context, int format) {
        send(context, "BARCODE_ENCODING_FORMAT", "format", format);
    }

    public void setPrefix(Context context, String prefix) {
        send(context, "PREFIX", "prefix", prefix);
    }

    public void setSuffix(Context context, String suffix) {
        send(context, "SUFFIX", "suffix", suffix);
    }

    public void interceptTrimLeft(Context context, int num) {
        send(context, "TRIM_LEFT", "num", num);
    }

    public void interceptTrimRight(Context context, int num) {
        send(context, "TRIM_RIGHT", "num", num);
    }

    public void filterCharacter(Context context, String chars) {
        send(context, "FILTER_CHARACTER", "chars", chars);
    }

    public void enableContinuousScan(Context context, boolean enable) {
        send(context, "CONTINUOUS_SCAN", "enable", enable);
    }

    public void setParam_zebra(Context context, int paramNum, int paramVal) {
        // Both numbers go into one intent as integer extras under "number" and "value".
        send(context, "PARAM_ZEBRA", "number", paramNum, "value", paramVal);
    }

    /** Time-out in seconds. */
    public void setScanOutTime(Context context, int time) {
        // The time is passed through with no range check here, unlike CoAsia2DDecoder.setTimeOut,
        // which accepts only 1 to 10.
        send(context, "SCAN_TIMEOUT", "time", time);
    }
}
