/*
 * Drives the network-quality screen under Robolectric. Preferences set the server and ping
 * addresses, and the page address is checked on the private web view. A click on the ping button
 * is then awaited until the result reaches the page and a dialog. A second case gives an address
 * that cannot resolve and waits for the waiting dialog to close.
 */
package com.mibedor.pss.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.pss.MyApplication;
import com.mibedor.pss.R;
import com.mibedor.pss.bean.SeasonMain;
import com.mibedor.pss.http.HttpEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/** The network speed test. */
@RunWith(RobolectricTestRunner.class)
public class PingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pingMeasuresTheSetAddressAndHandsTheResultToThePage() throws Exception {
        PreferenceUtils.setPrefString(app, "server_ip", "127.0.0.1:1");
        PreferenceUtils.setPrefBoolean(app, "isHttpss", false);
        PreferenceUtils.setPrefString(app, "ping_ip", "127.0.0.1");
        PreferenceUtils.setPrefString(app, "shopNo", "SHOP1");
        PingActivity ping = Robolectric.buildActivity(PingActivity.class).setup().get();
        // The web view is private, so it is read by reflection to reach its shadow and the last
        // URL it loaded.
        Field field = PingActivity.class.getDeclaredField("webView");
        field.setAccessible(true);
        WebView page = (WebView) field.get(ping);
        assertEquals("http://127.0.0.1:1/mobile_mmp/html/pages/index/index.html", shadowOf(page).getLastLoadedUrl());

        ((TextView) ping.findViewById(R.id.edit_count)).setText("2");
        ((TextView) ping.findViewById(R.id.edit_size)).setText("32");
        ((TextView) ping.findViewById(R.id.edit_time)).setText("0");
        // The ping starts from the click with count 2, size 32 and time 0; LoginFlowTest.await
        // polls until the page is handed the result as a javascript call.
        ping.findViewById(R.id.btn_ping).performClick();
        LoginFlowTest.await(() -> shadowOf(page).getLastLoadedUrl().startsWith("javascript:saveShopNetworkQuality("));
        String result = shadowOf(page).getLastLoadedUrl();
        // The message passed to the page carries the shopNo preference and a loss rate of 0 for
        // the loopback address, and the dialog text must agree with it.
        assertTrue(result, result.contains("\"shopNo\":\"SHOP1\"") && result.contains("\"packetLossRate\":\"0\""));
        CharSequence shown = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
        assertTrue(String.valueOf(shown), shown.toString().contains("丢包率：0%"));
        // the ping went to the address of the setting ping_ip
        assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("PingActivity").stream().anyMatch(l -> l.msg.contains("PING 127.0.0.1 ")));
    }

    @Test
    public void unknownAddressClosesTheWaitingDialog() throws Exception {
        PreferenceUtils.setPrefString(app, "server_ip", "127.0.0.1:1");
        PreferenceUtils.setPrefBoolean(app, "isHttpss", false);
        // A host under the reserved .invalid domain cannot resolve, so the ping fails instead of
        // measuring.
        PreferenceUtils.setPrefString(app, "ping_ip", "no.such.host.invalid");
        PingActivity ping = Robolectric.buildActivity(PingActivity.class).setup().get();
        ((TextView) ping.findViewById(R.id.edit_count)).setText("2");
        ((TextView) ping.findViewById(R.id.edit_size)).setText("32");
        ((TextView) ping.findViewById(R.id.edit_time)).setText("0");
        ping.findViewById(R.id.btn_ping).performClick();
        // The latest dialog right after the click is the waiting dialog, and it must be up before
        // its closing is awaited.
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        // ping answers only on its error stream
        LoginFlowTest.await(() -> !waiting.isShowing());
    }
}
