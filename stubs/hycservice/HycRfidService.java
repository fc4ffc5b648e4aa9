/*
 * Stand-in for the HYC RFID service app (package com.example.rfid_sdk_as, bound through action
 * com.example.rfid_sdk_as.APPService): its reader holds a set of tags (EPC and access password),
 * inventories them for readTags, reporting each tag once a session when repeat is off, and rewrites
 * an EPC for writeTag when the password matches. Under Robolectric a test binds it in place of the app.
 */
package hycservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.example.rfid_sdk_as.AIDLDeviceData;
import com.example.rfid_sdk_as.AIDLTagData;
import com.example.rfid_sdk_as.BarCodeData;
import com.example.rfid_sdk_as.IAPPServiceRemoteBinder;
import com.example.rfid_sdk_as.InitDeviceCallback;
import com.example.rfid_sdk_as.InventoryData;
import com.example.rfid_sdk_as.ParseEpcData;
import com.example.rfid_sdk_as.PowerData;
import com.example.rfid_sdk_as.ReadTagData;
import com.example.rfid_sdk_as.UHFData;
import com.example.rfid_sdk_as.WriteTagData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HycRfidService extends Service {
    /** EPC -> access password of the tags in the field. */
    private final Map<String, String> tags = new ConcurrentHashMap<>();
    private volatile boolean repeat = true, sound = true, initialised;
    private volatile int power = 30;
    private volatile Thread inventory;

    public void addTag(String epc, String password) {
        tags.put(epc, password);
    }

    public boolean hasTag(String epc) {
        return tags.containsKey(epc);
    }

    public boolean isSound() {
        return sound;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private void stopInventory() {
        Thread t = inventory;
        inventory = null;
        if (t != null) t.interrupt();
    }

    private final IAPPServiceRemoteBinder.Stub binder = new IAPPServiceRemoteBinder.Stub() {
        @Override
        public void initInventory(InitDeviceCallback callback) throws RemoteException {
            initialised = true;
            callback.initSucceedOrFailure(true, "reader ready");
        }

        @Override
        public void readTags(boolean start, ReadTagData callback) {
            stopInventory();
            if (!start || !initialised) return;
            Thread t = new Thread(() -> {
                Map<String, Long> reads = new HashMap<>();
                try {
                    while (inventory == Thread.currentThread()) {
                        for (String epc : tags.keySet()) {
                            Long n = reads.get(epc);
                            if (n != null && !repeat) continue;
                            reads.put(epc, n == null ? 1 : n + 1);
                            callback.GetReadTagData(reads.size(), reads.get(epc), epc);
                        }
                        Thread.sleep(50);
                    }
                } catch (InterruptedException | RemoteException ignored) {
                }
            }, "hyc-inventory");
            inventory = t;
            t.start();
        }

        @Override
        public void writeTag(String epc, String newEpc, String password, WriteTagData callback) throws RemoteException {
            String pwd = tags.get(epc);
            if (pwd == null || !pwd.equalsIgnoreCase(password) || newEpc.length() != epc.length()) {
                callback.callBack(false, pwd == null ? "tag not found" : "access denied", epc, epc);
                return;
            }
            tags.remove(epc);
            tags.put(newEpc, pwd);
            callback.callBack(true, "written", epc, newEpc);
        }

        @Override
        public String readSingleTag() {
            return tags.isEmpty() ? null : tags.keySet().iterator().next();
        }

        @Override
        public void exit() {
            stopInventory();
            initialised = false;
        }

        @Override
        public void setSound(boolean on) {
            sound = on;
        }

        @Override
        public void setRepeat(boolean r) {
            repeat = r;
        }

        @Override
        public boolean setPower(int p) {
            if (p < 5 || p > 30) return false;
            power = p;
            return true;
        }

        @Override
        public int getPower() {
            return power;
        }

        @Override
        public void setReaderPower(int p, InitDeviceCallback callback) throws RemoteException {
            callback.initSucceedOrFailure(setPower(p), "power " + p);
        }

        @Override
        public void getReaderPower(PowerData callback) throws RemoteException {
            callback.getPower(power);
        }

        @Override
        public void setDevicestate(boolean devicestate) {
        }

        @Override
        public void startInventory(String inventoryNo, UHFData uhfData) {
        }

        @Override
        public void setStartOrStop(boolean start, String orderNumber, UHFData uhfData) {
        }

        @Override
        public void startOrStopInventory(boolean start, String orderNumber, InventoryData callback) {
        }

        @Override
        public List<AIDLTagData> getScanRFIDData(String orderNumber) {
            return new ArrayList<>();
        }

        @Override
        public List<AIDLDeviceData> getInventoryData(String orderNumber) {
            return new ArrayList<>();
        }

        @Override
        public void deleteDataByInventoryNo(String orderNumber) {
        }

        @Override
        public void initBarcode(InitDeviceCallback callback) throws RemoteException {
            callback.initSucceedOrFailure(false, "no barcode engine");
        }

        @Override
        public void startBarcodeScan(BarCodeData callback) {
        }

        @Override
        public void stopBarcodeScan() {
        }

        @Override
        public boolean closeBarcodeScan() {
            return true;
        }

        @Override
        public void setBrand(String[] brands) {
        }

        @Override
        public String skuToEpc(String upc) {
            return null;
        }

        @Override
        public void parseEpc(List<String> epcs, ParseEpcData callback) {
        }
    };
}
