/*
 * Keeps offline-approved transactions on the reader as one GBK text value under one tag, one line
 * per transaction with pipe-separated fields. Each public method reads the whole value, and a
 * method that changes it writes the whole value back. These methods hold the instance lock, so
 * calls on one instance do not interleave.
 */
package com.newland.umsswipe.impl;

import com.newland.mtype.Device;
import com.newland.mtype.tlv.TLVPackage;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The reader's journal of offline-approved transactions, kept in its parameter store under tag DF7A:
 * one line per transaction, "transactionId|PAN|transactionAmount|icData".
 */
public class OffLineStorageManager {
    static final int JOURNAL_TAG = 0xDF7A;
    private static final String[] KEYS = {"transactionId", "PAN", "transactionAmount", "icData"};
    private static final Charset GBK = Charset.forName("GBK");
    private static OffLineStorageManager instance;
    private final Device device;

    private OffLineStorageManager(Device device) {
        this.device = device;
    }

    public static synchronized OffLineStorageManager getInstance(Device device) {
        // A different device object replaces the shared instance, so the instance always belongs
        // to the device passed most recently.
        if (instance == null || instance.device != device) {
            instance = new OffLineStorageManager(device);
        }
        return instance;
    }

    private ArrayList<String> lines() {
        byte[] v = device.getDeviceParams(JOURNAL_TAG).getValue(JOURNAL_TAG);
        ArrayList<String> lines = new ArrayList<>();
        // A missing value gives no lines; empty lines, such as one left by a trailing newline, are
        // skipped.
        for (String line : v == null ? new String[0] : new String(v, GBK).split("\n")) {
            if (!line.isEmpty()) lines.add(line);
        }
        return lines;
    }

    private void save(ArrayList<String> lines) {
        TLVPackage p = new TLVPackage();
        p.append(JOURNAL_TAG, String.join("\n", lines).getBytes(GBK));
        device.setDeviceParams(p);
    }

    private static Hashtable<String, String> record(String line, int fields) {
        // The -1 limit keeps trailing empty fields, so "T1|P|100|" gives four values with icData
        // empty; fields past the requested count are ignored.
        String[] v = line.split("\\|", -1);
        Hashtable<String, String> t = new Hashtable<>();
        for (int i = 0; i < fields && i < v.length; i++) t.put(KEYS[i], v[i]);
        return t;
    }

    /** The transaction of that id, or an empty table. */
    public synchronized Hashtable<String, String> getOfflineData(String transactionId) {
        for (String line : lines()) {
            // Matching on the id plus "|" keeps id "12" from matching the line of id "123".
            if (line.startsWith(transactionId + "|")) return record(line, KEYS.length);
        }
        return new Hashtable<>();
    }

    /** The ids of the transactions not yet confirmed as uploaded. */
    public synchronized ArrayList<Hashtable<String, String>> getOfflineDataCount() {
        ArrayList<Hashtable<String, String>> ids = new ArrayList<>();
        // Each table holds only the first field, transactionId.
        for (String line : lines()) ids.add(record(line, 1));
        return ids;
    }

    /** Drops a transaction the host has taken. */
    public synchronized void comfirmOffline(String transactionId) {
        ArrayList<String> lines = lines();
        // Walking backwards lets remove(i) drop every matching line without skipping the next one;
        // the journal is saved even when nothing matched.
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).startsWith(transactionId + "|")) lines.remove(i);
        }
        save(lines);
    }

    /** Empties the journal. */
    public synchronized void initOfflineFile() {
        save(new ArrayList<String>());
    }
}
