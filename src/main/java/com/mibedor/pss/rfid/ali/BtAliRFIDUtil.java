/*
 * Drives a Bluetooth UHF RFID reader as a process-wide IRFIDHelper. startRFID connects to the
 * address saved in preferences. startScan runs inventory on a background thread that polls the
 * reader's tag buffer, keeps each legal EPC once per scan and posts its parsed JSON to the
 * listener. stopScan only clears the scanning flag, which ends that loop. writeTagsIsSold writes
 * one EPC word on another thread, retrying with each password. The listener and all callbacks are
 * delivered through a main-thread Handler.
 */
package com.mibedor.pss.rfid.ali;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.pss.rfid.IParseTag;
import com.mibedor.pss.rfid.IRFIDHelper;
import com.mibedor.pss.rfid.MyParseTag;
import com.rscja.deviceapi.ble.BluetoothLeData;
import com.rscja.deviceapi.ble.UhfBleReader2;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.interfaces.ConnectionStatus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * RFID helper for the Bluetooth UHF reader (CRUISE handhelds): connects to the reader whose
 * address is pref rfid_bt_mac, reports each new tag of a scan as MyParseTag's JSON and rewrites
 * the sold digit of an EPC (hex char 24, EPC word 6), trying the passwords in turn. Listener calls
 * arrive on the main thread.
 */
public class BtAliRFIDUtil implements IRFIDHelper {
    private static final String TAG = "RFID";
    private static BtAliRFIDUtil instance;
    private final Context context;
    /**
     * Every listener callback is posted here, so the scan and write threads never call the
     * listener directly.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private final IParseTag parseTag = new MyParseTag();
    private final UhfBleReader2 reader = UhfBleReader2.getInstance();
    private BluetoothLeData link;
    private RXListener listener;
    private String mac;
    private boolean isShoes = true;
    private int beeperMode = MANY_LABLE_ONE_SOUND;
    /**
     * Volatile because both fields are written by the caller's thread and read by the scan thread
     * on each loop pass.
     */
    private volatile boolean scanning;
    private volatile Thread scanThread;

    private BtAliRFIDUtil(Context context) {
        // Keeps only the application context, so the singleton does not hold on to the Activity
        // that first asked for it.
        this.context = context.getApplicationContext();
    }

    public static synchronized BtAliRFIDUtil getInstance(Context context) {
        if (instance == null) {
            instance = new BtAliRFIDUtil(context);
        }
        return instance;
    }

    /** Shoe stores (true) or apparel stores; both use the same tag layout. */
    public void setIsShoes(boolean isShoes) {
        this.isShoes = isShoes;
    }

    @Override
    public void startRFID(Context mContext) throws Exception {
        // An empty string is used when no reader has been picked yet.
        mac = PreferenceUtils.getPrefString(context, "rfid_bt_mac", "");
        link = new BluetoothLeData();
        reader.setBluetoothData(link);
        // The status goes to the reader object first, then to the listener. Any status other than
        // CONNECTED is reported as false.
        link.connect(context, mac, (status, device) -> {
            reader.getStatus(status, device);
            main.post(() -> {
                if (listener != null) listener.onConnect(status == ConnectionStatus.CONNECTED);
            });
        });
    }

    @Override
    public void pauseRFID() throws Exception {
    }

    @Override
    public void reStartRFID(Context mContext) throws Exception {
    }

    @Override
    public void stopRFID() {
        // Clearing the flag lets a running scan loop stop the inventory and send its end callbacks
        // before the link is closed.
        scanning = false;
        if (link != null) link.disconnect();
    }

    @Override
    public void startScan() {
        // A second call while scanning does nothing, so at most one scan is requested at a time.
        if (scanning) return;
        scanning = true;
        // The new thread joins the old one before starting the inventory. This way an earlier loop
        // that is still finishing gets to call stopInventory before the new loop starts it again.
        Thread previous = scanThread;
        Thread thread = new Thread(() -> {
            if (previous != null) {
                try {
                    previous.join();
                } catch (InterruptedException e) {
                    return;
                }
            }
            // The beeper mode is read once per scan, so a change made with setBeeperMode applies
            // from the next scan.
            reader.setBeep(beeperMode != MUTE);
            reader.startInventoryTag();
            notifyScanning(true);
            // A fresh set per scan: an EPC is reported once per scan, and a new scan reports it
            // again.
            Set<String> reported = new HashSet<>();
            // The second test ends this loop if a newer startScan has replaced scanThread, even
            // while scanning is true again.
            while (scanning && scanThread == Thread.currentThread()) {
                UHFTAGInfo tag = reader.readTagFromBuffer();
                if (tag == null) {
                    try {
                        // The 5 ms sleep keeps an empty buffer from turning the poll into a busy
                        // spin. An interrupt ends the scan like stopScan does.
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        break;
                    }
                } else if (isLegalTag(tag.getEPC()) && reported.add(tag.getEPC())) {
                    String json = parseRfidData(tag.getEPC());
                    if (!TextUtils.isEmpty(json)) main.post(() -> {
                        if (listener != null) listener.onInventoryTag(json);
                    });
                }
            }
            // Runs however the loop ended, so the listener always gets onInventoryTagEnd followed
            // by scanStatus(false).
            reader.stopInventory();
            main.post(() -> {
                if (listener != null) listener.onInventoryTagEnd();
            });
            notifyScanning(false);
        }, "bt-rfid-scan");
        scanThread = thread;
        thread.start();
    }

    private void notifyScanning(boolean on) {
        main.post(() -> {
            if (listener != null) listener.scanStatus(on);
        });
    }

    @Override
    public void stopScan() {
        // Returns at once; the scan thread sees the flag on its next pass and finishes the
        // shutdown.
        scanning = false;
    }

    /** Each password tried is taken off passwordList; the outcome comes through onWriteTag. */
    @Override
    public void writeTagsIsSold(String currentEPC, List<String> passwordList, boolean isSold) {
        new Thread(() -> {
            // The written word keeps hex chars 25 to 27 of the EPC and replaces char 24 with 8
            // (sold) or 0. For example, chars 24 to 27 of "0A3F" become "8A3F" when sold. The EPC
            // must be at least 28 characters long.
            String word = (isSold ? "8" : "0") + currentEPC.substring(25, 28);
            boolean done = false;
            // Stops at the first accepted password. An empty list reports false without writing.
            while (!done && !passwordList.isEmpty()) {
                String password = passwordList.remove(0);
                // The length argument is the EPC's character count times four, so a 32-character
                // EPC passes 128.
                done = reader.writeData(password, 1, 32, currentEPC.length() * 4, currentEPC, 1, 8, 1, word);
                Log.e(TAG, "write sold digit " + (done ? "done" : "refused") + ", password " + password);
            }
            boolean result = done;
            main.post(() -> {
                if (listener != null) listener.onWriteTag(result);
            });
        }, "bt-rfid-write").start();
    }

    @Override
    public String getBtMac() {
        return mac;
    }

    @Override
    public boolean getScanning() {
        return scanning;
    }

    @Override
    public void setListener(RXListener listener) {
        this.listener = listener;
    }

    @Override
    public void setBeeperMode(int flag) {
        beeperMode = flag;
    }

    @Override
    public void manualScan() {
    }

    @Override
    public ArrayList<String> parseData(List<String> lists) {
        ArrayList<String> dataList = new ArrayList<String>();
        // A null list gives an empty result, and null entries are skipped, so the result can be
        // shorter than the input.
        if (lists != null) {
            for (String s : lists) {
                if (s != null) dataList.add(parseTag.parseData(s));
            }
        }
        return dataList;
    }

    @Override
    public String parseData(String data) {
        return data == null ? null : parseTag.parseData(data);
    }

    @Override
    public String parseRfidData(String rfid) {
        return parseTag.parseRfidData(rfid);
    }

    @Override
    public boolean isLegalTag(String epc) {
        // An EPC counts as legal when it has exactly 32 characters once spaces are removed. The
        // unstripped EPC is what gets parsed and reported.
        return !TextUtils.isEmpty(epc) && epc.replace(" ", "").trim().length() == 32;
    }
}
