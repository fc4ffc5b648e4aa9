/*
 * Tests QrScanUtil against each PDA model's scanner service, with the device model set through
 * ShadowBuild. onResume is expected to broadcast a settings intent naming the action and extra key
 * for scan results. The test then sends a fake scan on that action and reads what reached the
 * listener. Every call goes through the shared got list. Each QrScanUtil is paused and destroyed
 * before the next is created, so that got holds exactly one entry per scan.
 */
package com.mibedor.pss.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.List;

/** Each PDA model's scanner service (the host) configured by broadcast and answering with a scan. */
@RunWith(RobolectricTestRunner.class)
public class QrScanUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> got = new ArrayList<>();
    private final QrScanUtil.QrScanListener listener = new QrScanUtil.QrScanListener() {
        // The listener flattens its calls into strings so each test can compare the whole sequence
        // with one assertEquals.
        @Override public void onCameraResult(String result) { got.add("camera:" + result); }
        // The expected strings show the scanned text arriving as the first argument and
        // "PDT-APAD-P" as the second.
        @Override public void onScanResult(String keyCode, String result) { got.add(keyCode + "|" + result); }
    };

    /**
     * Returns the last broadcast with this action, or null if none was sent. The caller would then
     * throw a NullPointerException.
     */
    private Intent lastSent(String action) {
        Intent found = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                found = i;
            }
        }
        return found;
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        // Idling the main looper delivers the broadcast to registered receivers before the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void autoIdPadScanAndCameraResultReachTheListener() {
        ShadowBuild.setModel("PDT-APAD-P");
        QrScanUtil util = new QrScanUtil(app, listener);
        util.onResume();
        assertEquals("com.example.chinaautoid", lastSent("com.android.scanner.service_settings")
                .getStringExtra("action_barcode_broadcast"));
        // The scan is sent on the action the util itself announced in its settings broadcast.
        send(new Intent("com.example.chinaautoid").putExtra("scannerdata", "AP-1"));
        send(new Intent("qr_text_msg").putExtra("msgContent", "CAM-1"));
        util.onPause();
        util.onDestroy();
        assertEquals("[AP-1|PDT-APAD-P, camera:CAM-1]", got.toString());
    }

    @Test
    public void eachCruiseFamilyModelReceivesItsScannerBroadcast() {
        // Each round starts from a cleared broadcast list, so lastSent can only find the settings
        // this model's util sent.
        for (String model : new String[]{"CRUISE", "CRUISE1", "C66", "DT51", "JS-Z2", "T5000"}) {
            ShadowBuild.setModel(model);
            shadowOf(app).clearBroadcastIntents();
            QrScanUtil util = new QrScanUtil(app, listener);
            util.onResume();
            // C66 is configured through a different settings action and names its result action
            // and key in the "resultAction" and "data" extras.
            Intent config = model.equals("C66")
                    ? lastSent("com.rscja.scanner.action.SCAN_RESULT_BROADCAST")
                    : lastSent("com.android.scanner.service_settings");
            String action = config.getStringExtra(model.equals("C66") ? "resultAction" : "action_barcode_broadcast");
            String key = config.getStringExtra(model.equals("C66") ? "data" : "key_barcode_broadcast");
            if (model.equals("DT51")) {
                // the DT51 service answers on its own action and key
                action = "android.intent.ACTION_DECODE_DATA";
                key = "barcode_string";
            }
            // The padding shows the util trims results: " CRUISE-code " is recorded as
            // "CRUISE-code".
            send(new Intent(action).putExtra(key, " " + model + "-code "));
            assertTrue(model, QrScanUtil.isBarcodeScan());
            util.onPause();
            util.onDestroy();
        }
        // Six entries, one per model, also show that destroyed utils no longer react to later
        // models' broadcasts.
        assertEquals("[CRUISE-code|PDT-APAD-P, CRUISE1-code|PDT-APAD-P, C66-code|PDT-APAD-P, DT51-code|PDT-APAD-P, "
                + "JS-Z2-code|PDT-APAD-P, T5000-code|PDT-APAD-P]", got.toString());
    }
}
