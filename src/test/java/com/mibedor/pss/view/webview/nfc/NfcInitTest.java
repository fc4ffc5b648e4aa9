/*
 * Checks that an NFC tag read through NfcInit is resolved to an item code by a local MES server. A
 * mock tag intent goes into onNewIntent, and the test then polls the main looper until the
 * NfcCallBack fills a result slot. A known tag ID must come back through onNfcSuccess, and an
 * unknown one through onNfcError. The call order is onResume, then the intents, then onPause, with
 * the server stopped in finally.
 */
package com.mibedor.pss.view.webview.nfc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;

import com.mibedor.base.util.PreferenceUtils;

import messerver.MesServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

/** NFC product lookup: a tag read on the NFC pad is asked of the MES server, which names its item. */
@RunWith(RobolectricTestRunner.class)
public class NfcInitTest {
    /**
     * Slot 0 receives onNfcSuccess and slot 1 receives onNfcError, so each await watches only the
     * outcome it expects and a stray result in the other slot does not end the wait.
     */
    private final String[] got = new String[2];

    /**
     * Wraps the given ID bytes in a mock Tag and delivers it in the same intent action and extra
     * that Android uses for a discovered NFC technology.
     */
    private Intent tag(byte[] id) {
        Tag tag = Tag.createMockTag(id, new int[]{5}, new Bundle[]{new Bundle()}, 0);
        return new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
    }

    /**
     * Polls for at most 400 × 25 ms, about 10 s, and idles the main looper on every pass so
     * callbacks posted to the main thread can run. It returns silently on timeout, so the
     * following assertEquals reports the null.
     */
    private void await(int which) throws InterruptedException {
        for (int i = 0; i < 400 && got[which] == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void tagIdIsLookedUpOnTheMesServer() throws Exception {
        // The device model is fixed before NfcInit is constructed, so the reader code sees this
        // model for the whole test.
        ShadowBuild.setModel("PDT-APAD-P");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Makes the package manager report NFC hardware, which the NFC setup may check for.
        shadowOf(host.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        MesServer mes = new MesServer(0, "API_UID_PLACEHOLDER", "API_KEY_PLACEHOLDER");
        try {
            // The key is the uppercase hex form of the tag bytes sent below, so the lookup matches
            // only if NfcInit turns the ID into this exact string.
            mes.put("E0040150A1B2C3D4", "ITEM42");
            // Uses the port the server actually bound (mes.port()) so no fixed port is assumed.
            PreferenceUtils.setPrefString(host, "mes_url", "http://127.0.0.1:" + mes.port() + "/blsf-mesV1-web/tblastwriteinfo/getProduct.json");
            NfcInit nfc = new NfcInit(host, new NfcCallBack() {
                public void onNfcStart() {
                }

                public void onNfcSuccess(String itemCode) {
                    got[0] = itemCode;
                }

                public void onNfcError(String error) {
                    got[1] = error;
                }
            });
            nfc.onResume();
            // These eight bytes render as E0040150A1B2C3D4, the key registered above, so the
            // server answers ITEM42.
            nfc.onNewIntent(tag(new byte[]{(byte) 0xE0, 0x04, 0x01, 0x50, (byte) 0xA1, (byte) 0xB2, (byte) 0xC3, (byte) 0xD4}));
            await(0);
            assertEquals("ITEM42", got[0]);
            // No entry is registered for this ID, so the server has no item for it.
            nfc.onNewIntent(tag(new byte[]{1, 2, 3, 4}));
            await(1);
            // The error text embeds the ID as zero-padded hex, {1,2,3,4} → 01020304.
            assertEquals("该标签（01020304）无法查询到相应的货号信息！", got[1]);
            nfc.onPause();
        } finally {
            // The server is stopped even when an assertion fails, so its port and threads do not
            // leak into later tests.
            mes.stop();
        }
    }
}
