/*
 * Tests the Bluetooth reader picker and BtAliRFIDUtil against a UhfReaderDevice joined to a MAC
 * through BleReaderLink. The picker test needs only Robolectric's Bluetooth adapter. The scan test
 * stores the reader's MAC in preferences, starts the helper, then attaches the device so the
 * connection can complete. await and the short sleeps give the reader real time while idling the
 * main looper, so posted callbacks can run.
 */
package com.mibedor.pss.rfid.ali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.pss.rfid.RfidListener;
import com.mibedor.pss.rfid.XbRFIDHelperTest;
import com.rscja.deviceapi.BleReaderLink;
import com.rscja.deviceapi.RealSleepClock;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import uhfreader.UhfReaderDevice;

/** The CRUISE helper on the Bluetooth reader, and the reader picker. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepClock.class)
public class BtAliRFIDUtilTest {
    /**
     * The address shared by the bonded device in the picker test and the attached reader in the
     * scan test.
     */
    private static final String MAC = "00:11:22:33:44:77";

    /**
     * Polls every 10 ms, idling the main looper, for at most 500 rounds (about five seconds) until
     * the list holds size entries. On timeout it returns quietly and leaves the next assertion to
     * fail.
     */
    private static void await(java.util.List<?> list, int size) throws InterruptedException {
        for (int i = 0; i < 500 && list.size() < size; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void pickerReturnsTheChosenReader() {
        BluetoothDevice reader = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        // Only this reader is bonded, so the picker must list exactly one row.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(reader));
        ActivityController<DeviceListActivity> controller = Robolectric.buildActivity(DeviceListActivity.class).setup();
        DeviceListActivity activity = controller.get();
        ListView list = findList(activity.getWindow().getDecorView());
        assertEquals(1, list.getCount());
        // Clicking row 0 must finish the activity with RESULT_OK, return the MAC as EXTRA_DEVICE
        // and save the same MAC under rfid_bt_mac.
        shadowOf(list).performItemClick(0);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(MAC, result.getStringExtra(BluetoothDevice.EXTRA_DEVICE));
        assertEquals(MAC, PreferenceUtils.getPrefString(activity, "rfid_bt_mac", ""));
    }

    /**
     * Searches the view tree depth first for the first ListView, returning null if there is none.
     */
    private static ListView findList(android.view.View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView l = findList(g.getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    @Test
    public void scanStopAndSoldDigit() throws Exception {
        UhfReaderDevice device = new UhfReaderDevice(false);
        UhfReaderDevice.Tag tag = device.addTag(XbRFIDHelperTest.EPC, "E28011002000111122223333", "", "12345678", "00000000", -50f);
        // The MAC is stored before the helper starts, and the device is attached only after
        // startRFID, so connects must end up holding a single true.
        PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "rfid_bt_mac", MAC);
        BtAliRFIDUtil helper = BtAliRFIDUtil.getInstance(RuntimeEnvironment.getApplication());
        RfidListener listener = new RfidListener();
        helper.setListener(listener);
        helper.startRFID(RuntimeEnvironment.getApplication());
        BleReaderLink.attach(MAC, device);
        await(listener.connects, 1);
        assertEquals(Arrays.asList(true), listener.connects);

        helper.startScan();
        await(listener.tags, 1);
        JSONObject json = new JSONObject(listener.tags.get(0));
        assertEquals(XbRFIDHelperTest.EPC, json.getString("epc"));
        assertFalse(json.getBoolean("isSold"));
        helper.stopScan();
        // Waits up to five seconds for the helper to leave the scanning state before another tag
        // is added.
        for (int i = 0; i < 500 && helper.getScanning(); i++) Thread.sleep(10);
        device.addTag("00FD940BB356AC800200000300090000", "E28011002000444455556666", "", "12345678", "00000000", -50f);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // The tag added after stopping must not appear, even after 300 ms and a looper idle.
        assertEquals(1, listener.tags.size());

        // Started again while scanning, the web page stops and restarts the scan at once
        // (DSWebActivity.startScan): the new scan runs alone, reports each tag once and keeps
        // reading tags that come into the field.
        helper.startScan();
        // The new scan reports both tags in the field (1 + 2 = 3), and stopping and starting again
        // reports them once more (3 + 2 = 5). The tag added next brings the count to 6.
        await(listener.tags, 3);
        helper.stopScan();
        helper.startScan();
        await(listener.tags, 5);
        device.addTag("00FD940BB356AC800300000300090000", "E28011002000777788889999", "", "12345678", "00000000", -50f);
        await(listener.tags, 6);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // After a further 300 ms the count must stay at 6, so no tag was reported twice within a
        // scan.
        assertEquals(6, listener.tags.size());
        helper.stopScan();
        // Leaves 300 ms after stopping before the write begins.
        Thread.sleep(300);

        // This write, whose list holds 12345678, must succeed and change the device tag's EPC to
        // the value checked below. The next write, with only 00000000 in its list, must report
        // false.
        helper.writeTagsIsSold(XbRFIDHelperTest.EPC, new ArrayList<>(Arrays.asList("00000000", "11111111", "12345678")), true);
        await(listener.writes, 1);
        assertEquals(Arrays.asList(true), listener.writes);
        assertEquals("00FD940BB356AC800100000380090000", tag.epc());
        helper.writeTagsIsSold("00FD940BB356AC800100000380090000", new ArrayList<>(Arrays.asList("00000000")), false);
        await(listener.writes, 2);
        assertEquals(Arrays.asList(true, false), listener.writes);
        helper.stopRFID();
    }
}
