/*
 * Logs in through LoginActivity against a local PssServer and checks that the login starts
 * MainActivity. It then builds MainActivity from that intent and drives its bottom bar and report
 * tiles. The server's data, edited before login, decides the path: an empty homePage and a
 * registered DEV1 device. The preferences server_ip, isHttpss and the device id point the app at
 * that server and are set before the login screen is built.
 */
package com.mibedor.pss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.pss.activity.LoginActivity;
import com.mibedor.pss.activity.LoginFlowTest;
import com.mibedor.pss.http.HttpEngine;
import com.mibedor.pss.view.webview.WebActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import pssserver.PssServer;

/** The native home: opened by a login whose reply names no web home; four tabs, report tiles open web pages. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void loginWithoutWebHomeOpensTheNativeHomeAndItsTiles() throws Exception {
        // Port 0 picks a free port; the data lives in the rule's temporary folder, removed after
        // the test.
        PssServer server = new PssServer(tmp.getRoot(), 0);
        try {
            Application app = RuntimeEnvironment.getApplication();
            server.data().addProperty("homePage", "");
            // A known device matching the id set below; without it the login goes to registration,
            // as LoginFlowTest shows.
            server.data().getAsJsonObject("devices").add("DEV1", new JsonObject());
            PreferenceUtils.setPrefString(app, "server_ip", "127.0.0.1:" + server.port());
            PreferenceUtils.setPrefBoolean(app, "isHttpss", false);
            // Cleared after the address settings change, as the tests do whenever they point
            // server_ip at a new server.
            HttpEngine.mHttpEngine = null;
            PreferenceUtils.setPrefString(app, "UniqueID_New_2020", "DEV1");
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            ((TextView) login.findViewById(R.id.account)).setText("demo");
            ((TextView) login.findViewById(R.id.password)).setText("demo123");
            login.findViewById(R.id.login).performClick();
            LoginFlowTest.await(() -> login.isFinishing());
            // getNextStartedActivity removes the intent it returns from the queue.
            Intent home = shadowOf(app).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());

            MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
            ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
            assertEquals(4, pager.getAdapter().getCount());
            // The shown tab's button is disabled; after the tap below the pager moves to the third
            // page and this button is enabled again.
            assertFalse(main.findViewById(R.id.bottom_layout_task).isEnabled());
            main.findViewById(R.id.bottom_layout_me).performClick();
            // Runs the page change the click posted before the pager is read.
            ShadowLooper.idleMainLooper();
            assertEquals(2, pager.getCurrentItem());
            assertTrue(main.findViewById(R.id.bottom_layout_task).isEnabled());

            main.findViewById(R.id.bottom_layout_task).performClick();
            ShadowLooper.idleMainLooper();
            GridView tiles = (GridView) main.findViewById(R.id.gridview);
            // Position 1 is the second tile; its page URL is expected to be built from server_ip
            // with http, since isHttpss is false.
            tiles.performItemClick(tiles.getChildAt(1), 1, 1);
            Intent page = shadowOf(app).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
            assertEquals("http://127.0.0.1:" + server.port() + "/mobile_ope_f/html/pages/daily_sales/index.html",
                    page.getStringExtra("web_url"));
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running.
            server.stop();
        }
    }
}
