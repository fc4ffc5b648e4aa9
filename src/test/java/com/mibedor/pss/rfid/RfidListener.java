/*
 * Collects tag reports, connection states and write results from an RFID helper so tests can
 * assert on them; the other callbacks are ignored.
 */
package com.mibedor.pss.rfid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Records what an IRFIDHelper reports. */
public class RfidListener implements IRFIDHelper.RXListener {
    /**
     * Copy-on-write lists let helper threads add entries while the test thread reads sizes and
     * contents without locking.
     */
    public final List<String> tags = new CopyOnWriteArrayList<>();
    public final List<Boolean> connects = new CopyOnWriteArrayList<>();
    public final List<Boolean> writes = new CopyOnWriteArrayList<>();

    @Override
    public void onInventoryTag(String data) {
        tags.add(data);
    }

    @Override
    public void onInventoryTagList(List<String> data_list) {
    }

    @Override
    public void onInventoryTagList(ArrayList<HashMap<String, String>> data_list) {
    }

    @Override
    public void onInventoryTagBtTag(HashMap<String, String> data_map) {
    }

    @Override
    public void onConnect(boolean isConnected) {
        connects.add(isConnected);
    }

    @Override
    public void onWriteTag(boolean isSuccessful) {
        writes.add(isSuccessful);
    }

    @Override
    public void onInventoryTagEnd() {
    }

    @Override
    public void scanStatus(boolean isScanning) {
    }

    @Override
    public void onGetParameters(int cmd, int value) {
    }
}
