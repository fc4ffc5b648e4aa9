/*
 * Turns a running tag inventory, filtered to one label, into a proximity level reported to a
 * callback. startLocation2 sets the filter and starts inventory. A background SamplingThread then
 * drains tag readings and every 500 ms posts either the average RSSI or an empty-window notice to
 * a handler on the main looper. The handler converts the average to a 1..100 level and reports it;
 * if no new average arrives, it lets the level decay in steps of 4. The shared running flag links
 * the two: stopLocation clears it to end the sampling loop, stops inventory and resets the filter.
 */
package com.rscja.deviceapi;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.IUHF;
import com.rscja.deviceapi.interfaces.IUHFLocationCallback;
import com.rscja.deviceapi.interfaces.IUhfBle;
import com.rscja.utility.LogUtility;
import com.rscja.utility.MathUtility;

import java.util.ArrayList;
import java.util.List;

class UhfLocator {
    private String logTag = "UhfLocation";
    /**
     * Bound to the context's main looper, so every callback invocation happens on the main thread.
     */
    private LocationHandler handler;
    /**
     * Set only when the reader also implements IUhfBle; the sampler then reads tags in batches
     * instead of one at a time.
     */
    private IUhfBle bleReader;
    private IUHF reader;
    private IUHFLocationCallback callback;
    private SamplingThread sampler;
    /**
     * Message codes used by the sampler and handler: 0 carries an averaged RSSI, 2 means a window
     * had no usable readings, and 1 is the handler's own decay step.
     */
    private final int decayMessage = 1;
    private final int sampleMessage = 0;
    private final int clearMessage = 2;
    /**
     * The last reported level. Only the handler writes it, so it is read and changed on the main
     * thread.
     */
    private int level = 0;
    /**
     * Loop condition for the sampling thread: set true once inventory starts and false by
     * stopLocation.
     */
    private boolean running = false;

    public UhfLocator(Context context, IUHF reader) {
        this.handler = null;
        this.reader = null;
        this.bleReader = null;
        this.handler = new LocationHandler(context);
        this.reader = reader;
        if (this.reader instanceof IUhfBle) {
            this.bleReader = (IUhfBle) this.reader;
        }
    }

    public boolean startLocation2(String label, int mFilterBank, int mFilterPtr, IUHFLocationCallback callback) {
        if (TextUtils.isEmpty(label)) {
            throw new IllegalArgumentException("label is null!");
        }
        // Odd-length labels get a trailing 0 so the filter covers whole bytes. The filter length
        // is four bits per character, so E2801 becomes E28010 with 24 bits.
        if (label.length() % 2 == 1) {
            label = label + "0";
        }
        this.callback = callback;
        boolean isStartSuccess = false;
        if (this.reader != null) {
            // Refuses to start while the reader is already working or not connected, returning
            // false without touching the filter.
            if (this.reader.isWorking()) {
                LogUtility.myLogDebug(this.logTag, "startLocation() already start!");
                return false;
            }
            if (this.reader.getConnectStatus() != ConnectionStatus.CONNECTED) {
                LogUtility.myLogDebug(this.logTag, "startLocation() DISCONNECTED ");
                return false;
            }
            // The filter must be in place before inventory starts; if setting it fails, inventory
            // is not started.
            if (!this.reader.setFilter(mFilterBank, mFilterPtr, label.length() * 4, label)) {
                LogUtility.myLogDebug(this.logTag, "setFilter() fail!");
                return false;
            }
            if (this.reader.startInventoryTag()) {
                LogUtility.myLogDebug(this.logTag, "startLocation true");
                this.running = true;
                // A new sampler is created only when none exists. stopLocation clears the
                // reference, so the next start spawns a fresh thread.
                if (this.sampler == null) {
                    LogUtility.myLogDebug(this.logTag, "startLocation 111");
                    this.sampler = new SamplingThread();
                    this.sampler.start();
                }
                isStartSuccess = true;
            } else {
                LogUtility.myLogDebug(this.logTag, "startLocation fail");
            }
        }
        return isStartSuccess;
    }

    public boolean stopLocation() {
        if (this.running) {
            this.running = false;
            if (this.reader != null) {
                // running is cleared first so the sampling loop exits. The result of stopInventory
                // is only logged, and true is returned either way.
                boolean ret = this.reader.stopInventory();
                LogUtility.myLogDebug(this.logTag, "stopLocation result=" + ret);
                if (this.sampler != null) {
                    SystemClock.sleep(10L);
                    this.sampler = null;
                }
                // After a pause, a zero-length filter replaces the label filter so later
                // inventories are not restricted to it.
                SystemClock.sleep(100L);
                this.reader.setFilter(1, 32, 0, "00");
            }
            return true;
        }
        return true;
    }

    // Maps an RSSI value to a level clamped to 1..100.
    private int toLevel(float rssi) {
        // Adds 80 and then scales by 2.25. RSSI -60 gives 20 and then 45; -35 gives 101.25, which
        // clamps to 100; -80 or lower clamps to 1.
        float per = (float) ((rssi + 100.0f) - 20.0f);
        float level = (float) (per * 2.25);
        float level_2 = MathUtility.round(2, level);
        if (level_2 > 100.0f) {
            level_2 = 100.0f;
        } else if (level_2 < 1.0f) {
            level_2 = 1.0f;
        }
        return (int) level_2;
    }

    private class SamplingThread extends Thread {
        private SamplingThread() {
        }

        @Override
        public void run() {
            // Readings collected in the current 500 ms window, cleared after each report.
            List<UHFTAGInfo> c = new ArrayList<>();
            long previous = SystemClock.uptimeMillis();
            while (UhfLocator.this.running) {
                if (UhfLocator.this.bleReader != null) {
                    List<UHFTAGInfo> list = UhfLocator.this.bleReader.readTagFromBufferList_EpcTidUser();
                    if (list != null && list.size() > 0) {
                        for (UHFTAGInfo t : list) {
                            // Readings with an empty or N/A RSSI are dropped, because the average
                            // parses each RSSI as a float.
                            if (!TextUtils.isEmpty(t.getRssi()) && !t.getRssi().equals("N/A")) {
                                c.add(t);
                            }
                        }
                    } else {
                        // Sleeps 1 ms when nothing was read so the loop does not spin at full
                        // speed.
                        SystemClock.sleep(1L);
                    }
                } else {
                    UHFTAGInfo t2 = UhfLocator.this.reader.readTagFromBuffer();
                    if (t2 != null) {
                        if (!TextUtils.isEmpty(t2.getRssi()) && !t2.getRssi().equals("N/A")) {
                            c.add(t2);
                        }
                    } else {
                        SystemClock.sleep(1L);
                    }
                }
                long now = SystemClock.uptimeMillis();
                // Windows are measured by uptime. For example, readings -50 and -60 average to
                // -55, which toLevel turns into 56 once posted.
                if (now - previous >= 500) {
                    if (c.size() > 0) {
                        float sum = 0.0f;
                        for (int i = 0; i < c.size(); i++) {
                            float rssi1 = Float.parseFloat(c.get(i).getRssi());
                            sum += rssi1;
                        }
                        float rssi2 = MathUtility.round(2, sum / c.size());
                        UhfLocator.this.handler.sendMessage(UhfLocator.this.handler.obtainMessage(0, Float.valueOf(rssi2)));
                    } else {
                        // An empty window posts code 2, which reports 0 without changing level.
                        UhfLocator.this.handler.sendMessage(UhfLocator.this.handler.obtainMessage(2, Float.valueOf(0.0f)));
                    }
                    // The next window is timed from when this report was sent, not from the
                    // previous window's deadline.
                    previous = SystemClock.uptimeMillis();
                    c.clear();
                }
            }
        }
    }

    private class LocationHandler extends Handler {
        public LocationHandler(Context context) {
            super(context.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // A fresh average cancels pending decay steps before the new level is
                    // reported.
                    UhfLocator.this.handler.removeMessages(1);
                    float rssi = ((Float) msg.obj).floatValue();
                    UhfLocator.this.level = UhfLocator.this.toLevel(rssi);
                    if (UhfLocator.this.level < 0) {
                        UhfLocator.this.level = 0;
                    }
                    if (UhfLocator.this.callback != null) {
                        UhfLocator.this.callback.getLocationValue(UhfLocator.this.level);
                    }
                    // Decay starts only if no new average arrives within one second.
                    UhfLocator.this.handler.sendEmptyMessageDelayed(1, 1000L);
                    return;
                case 1:
                    // Each decay step lowers level by 4 and repeats every 100 ms until it reaches
                    // 0, so a level of 45 takes twelve steps.
                    UhfLocator.this.level -= 4;
                    if (UhfLocator.this.level < 0) {
                        UhfLocator.this.level = 0;
                    }
                    if (UhfLocator.this.callback != null) {
                        UhfLocator.this.callback.getLocationValue(UhfLocator.this.level);
                    }
                    if (UhfLocator.this.level > 0) {
                        UhfLocator.this.handler.sendEmptyMessageDelayed(1, 100L);
                        return;
                    }
                    return;
                case 2:
                    if (UhfLocator.this.callback != null) {
                        // Reports 0 but leaves level and any scheduled decay step as they are.
                        UhfLocator.this.callback.getLocationValue(0);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }
}
