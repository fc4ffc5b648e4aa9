/*
 * Checks XbRFIDHelper against a TalrovikRfidService that talks through broadcasts on the
 * Robolectric application. The flow covers connect, a repeated start, one scan, stop and two
 * sold-flag writes. Time only moves when run advances the main looper's clock, so each step is
 * followed by run. That lets the broadcasts and their replies be handled before the next
 * assertion.
 */
package com.mibedor.pss.rfid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import talrovikservice.TalrovikRfidService;

/** The "PDA" helper through the Talrovik RFID service's broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class XbRFIDHelperTest {
    public static final String EPC = "00FD940BB356AC800100000300090000";

    /**
     * Advances the main looper's clock by ms, running every task that falls due within that span.
     */
    private static void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void scanStopAndSoldDigit() throws Exception {
        TalrovikRfidService service = new TalrovikRfidService();
        // Tags are given as raw bytes; the returned tag lets the test read its EPC after the
        // write.
        TalrovikRfidService.Tag tag = service.addTag(hex(EPC), hex("E28011002000111122223333"), hex("12345678"));
        service.start(RuntimeEnvironment.getApplication());
        XbRFIDHelper helper = XbRFIDHelper.getInstance();
        RfidListener listener = new RfidListener();
        helper.setListener(listener);
        helper.startRFID(RuntimeEnvironment.getApplication());
        run(10);
        assertEquals(Arrays.asList(true), listener.connects);
        // Connecting must leave the service's beep off.
        assertFalse(service.isBeep());
        // the web page asks for RFID again (startInitRfid); each reply is still handled once
        helper.startRFID(RuntimeEnvironment.getApplication());
        run(200);

        helper.startScan();
        run(200);
        assertEquals(1, listener.tags.size());
        JSONObject json = new JSONObject(listener.tags.get(0));
        assertEquals(EPC, json.getString("epc"));
        // For this EPC the report must carry brandNo 0009 and an unsold flag.
        assertEquals("0009", json.getString("brandNo"));
        assertFalse(json.getBoolean("isSold"));
        helper.stopScan();
        service.addTag(hex("00FD940BB356AC800200000300090000"), hex("E28011002000444455556666"), hex("12345678"));
        run(200);
        // The tag added after stopScan must not be reported within 200 ms.
        assertEquals(1, listener.tags.size());

        helper.writeTagsIsSold(EPC, new ArrayList<>(Arrays.asList("00000000", "11111111", "12345678")), true);
        run(10);
        assertEquals(Arrays.asList(true), listener.writes);
        // hexOf turns the service tag's EPC bytes back into hex, so the sold write can be compared
        // as a string.
        assertEquals("00FD940BB356AC800100000380090000", TalrovikRfidService.hexOf(tag.epc()));
        helper.writeTagsIsSold("00FD940BB356AC800100000380090000", new ArrayList<>(Arrays.asList("00000000")), false);
        run(10);
        assertEquals(Arrays.asList(true, false), listener.writes);
        helper.stopRFID();
        service.stop();
    }

    /**
     * Turns each pair of hex digits into one byte, so 32 digits give 16 bytes. For example, FD
     * parses to 253 and is stored as -3; a trailing odd digit is dropped.
     */
    static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }
}
