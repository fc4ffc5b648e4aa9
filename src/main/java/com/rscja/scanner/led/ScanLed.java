package com.rscja.scanner.led;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.FileOutputStream;

/**
 * The scan LED, a sysfs LED whose brightness file is written "1" and, 100 ms later, "0" for each
 * good read. The system property "sysfs.root" names the folder that stands for "/" off the device.
 */
public class ScanLed {
    static final String BRIGHTNESS = "/sys/class/leds/scan_led/brightness";
    private Handler handler;

    public void init(Context context) {
        handler = new Handler(Looper.getMainLooper());
    }

    public void blink() {
        write("1");
        if (handler != null) {
            handler.postDelayed(() -> write("0"), 100);
        }
    }

    public void free() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        write("0");
    }

    private static void write(String value) {
        try (FileOutputStream out = new FileOutputStream(System.getProperty("sysfs.root", "") + BRIGHTNESS)) {
            out.write(value.getBytes());
        } catch (Exception e) {
            // no LED
        }
    }
}
