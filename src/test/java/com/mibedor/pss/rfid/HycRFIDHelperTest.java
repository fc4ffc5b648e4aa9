/*
 * Checks HycRFIDHelper end to end against an in-process HycRfidService reached through
 * bindService: connect, one scan, stop, and two sold-flag writes. Robolectric is told to answer a
 * bind for the service's intent with the service's own binder. The helper's AIDL calls therefore
 * land on the test's service and its tags.
 */
package com.mibedor.pss.rfid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import hycservice.HycRfidService;

/** The "C71" helper through the HYC service bound over its AIDL interface. */
@RunWith(RobolectricTestRunner.class)
public class HycRFIDHelperTest {
    @Test
    public void scanStopAndSoldDigit() throws Exception {
        HycRfidService service = Robolectric.setupService(HycRfidService.class);
        service.addTag(XbRFIDHelperTest.EPC, "12345678");
        Intent bind = new Intent("com.example.rfid_sdk_as.APPService").setPackage("com.example.rfid_sdk_as");
        // Maps the bind intent to the running service, so bindService from the helper connects to
        // it.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.example.rfid_sdk_as", "com.example.rfid_sdk_as.APPService"), service.onBind(bind));

        HycRFIDHelper helper = HycRFIDHelper.getInstance();
        RfidListener listener = new RfidListener();
        helper.setListener(listener);
        helper.startRFID(RuntimeEnvironment.getApplication());
        // Idling the main looper delivers the service connection. After that, the helper must have
        // reported connected exactly once, and the service's sound must be off.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(true), listener.connects);
        assertFalse(service.isSound());

        helper.startScan();
        // Waits up to a second for the first tag, then 200 ms more, so that a duplicate report
        // would show before the count is checked.
        for (int i = 0; i < 100 && listener.tags.isEmpty(); i++) Thread.sleep(10);
        Thread.sleep(200);
        helper.stopScan();
        assertEquals(1, listener.tags.size());
        JSONObject json = new JSONObject(listener.tags.get(0));
        assertEquals(XbRFIDHelperTest.EPC, json.getString("epc"));
        assertFalse(json.getBoolean("isSold"));
        service.addTag("00FD940BB356AC800200000300090000", "12345678");
        // A tag added after stopScan must not be reported, which shows the scan really stopped.
        Thread.sleep(200);
        assertEquals(1, listener.tags.size());

        // This write, whose list holds 12345678 (the value the tag was added with), must succeed
        // and give the tag the EPC checked next. The following write, with only 00000000 in its
        // list, must report false.
        helper.writeTagsIsSold(XbRFIDHelperTest.EPC, new ArrayList<>(Arrays.asList("00000000", "11111111", "12345678")), true);
        assertEquals(Arrays.asList(true), listener.writes);
        assertTrue(service.hasTag("00FD940BB356AC800100000380090000"));
        helper.writeTagsIsSold("00FD940BB356AC800100000380090000", new ArrayList<>(Arrays.asList("00000000")), false);
        assertEquals(Arrays.asList(true, false), listener.writes);
        helper.stopRFID();
    }
}
