/*
 * Runs the app's start chain under Robolectric against a local PssServer rebuilt for each test in
 * a temporary folder. The chain covers the splash's timed hand-over to login, a login into the web
 * home and its JavaScript bridge, and the update offer with its install intent. It also covers a
 * rejected password and the registration of an unknown device. setUp points server_ip at the
 * server over http, clears HttpEngine.mHttpEngine and fixes the device id at DEV1. Each test then
 * edits server.data() to choose the path before it builds a screen. Screens answer only after HTTP
 * round trips, so the tests poll with await rather than assert at once.
 */
package com.mibedor.pss.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.pss.R;
import com.mibedor.pss.http.HttpEngine;
import com.mibedor.pss.view.webview.dsbridge.DSWebActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.Callable;

import pssserver.PssServer;
import wendu.dsbridge.DWebView;

/** The start chain: splash, login against the stand-in back end, registration, the web home and its bridge. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Built in setUp and stopped in tearDown; tests read its stored data and issued codes
     * directly.
     */
    private PssServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new PssServer(tmp.getRoot(), 0);
        app = RuntimeEnvironment.getApplication();
        PreferenceUtils.setPrefString(app, "server_ip", "127.0.0.1:" + server.port());
        PreferenceUtils.setPrefBoolean(app, "isHttpss", false);
        HttpEngine.mHttpEngine = null;
        // this host has no Wi-Fi MAC: the device keeps the id it built on an earlier run
        PreferenceUtils.setPrefString(app, "UniqueID_New_2020", "DEV1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls done up to 600 times. Between polls it sleeps 25 ms of real time so server and client
     * threads can progress, and advances the main looper 25 ms so posted and delayed callbacks
     * run. It fails after about 15 seconds of both. It is public and static so MainActivityTest
     * uses it too.
     */
    public static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 600; i++) {
            if (done.call()) {
                return;
            }
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
        }
        fail("timed out");
    }

    /**
     * Returns right after the tap, before any reply; callers wait for the outcome with await.
     */
    private LoginActivity login(String user, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.account)).setText(user);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    @Test
    public void splashOpensLoginAfterItsDelay() throws Exception {
        // The version the splash is expected to show once its request returns.
        server.data().addProperty("webVersion", "3.1.4");
        // not the first start: the server setting is kept
        PreferenceUtils.setPrefBoolean(app, "IS_DELETE_DEFAULT_IP", false);
        Activity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Building the splash alone is expected to store deviceType 0; the default of -1 shows it
        // was written.
        assertEquals(0, PreferenceUtils.getPrefInt(app, "deviceType", -1));
        assertTrue(((TextView) splash.findViewById(R.id.versionCode)).getText().toString().startsWith("版本号:"));
        // Nothing starts by 3400 ms and the login starts by 3600 ms, so the splash's delay lies
        // between the two.
        ShadowLooper.idleMainLooper(3400, TimeUnit.MILLISECONDS);
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // the splash asked the back end for its web version and shows it
        await(() -> ((TextView) splash.findViewById(R.id.versionCode)).getText().toString().equals("版本号:3.1.4"));
    }

    @Test
    public void splashLeftBeforeItsDelayOpensNoLogin() throws Exception {
        PreferenceUtils.setPrefBoolean(app, "IS_DELETE_DEFAULT_IP", false);
        // Taken through pause, stop and destroy before its delay. With 3600 ms elapsed no login
        // may start, so the test expects the pending hand-over to end with the screen.
        Robolectric.buildActivity(WelcomeActivity.class).setup().pause().stop().destroy();
        ShadowLooper.idleMainLooper(3600, TimeUnit.MILLISECONDS);
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void storedUserLogsInAndTheWebHomeAnswersThroughItsBridge() throws Exception {
        JsonObject device = new JsonObject();
        device.addProperty("devCode", "DEV1");
        // Registers the device under the id fixed in setUp, so the login goes on to the home
        // instead of to registration.
        server.data().getAsJsonObject("devices").add("DEV1", device);
        // The test later expects getUserId to answer U77, while getUserMain's id stays U001.
        server.data().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("userId", "U77");
        server.data().getAsJsonObject("shops").getAsJsonObject("SHOP1").getAsJsonObject("ticket").addProperty("print_ticket_remark", "欢迎再来");
        // A home page with its own query; the started URL is expected to keep it and add a tm
        // parameter after it with &.
        server.data().addProperty("homePage", "mobile_mmp/html/pages/index/index.html?from=app");
        LoginActivity login = login("demo", "demo123");
        await(() -> login.isFinishing());
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(DSWebActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getStringExtra("web_url").startsWith("http://127.0.0.1:" + server.port() + "/mobile_mmp/"));
        // the home page's own parameter stays as the server gave it
        assertTrue(home.getStringExtra("web_url"), home.getStringExtra("web_url").contains("/index.html?from=app&tm="));
        assertEquals("SHOP1", PreferenceUtils.getPrefString(app, "shopNo", ""));

        DSWebActivity web = Robolectric.buildActivity(DSWebActivity.class, home).setup().get();
        // find searches only the direct children of rootview, so the DWebView has to sit there.
        DWebView view = find((ViewGroup) web.findViewById(R.id.rootview));
        assertEquals(home.getStringExtra("web_url"), shadowOf(view).getLastLoadedUrl());
        // The object registered under DWebView.BRIDGE_NAME; call takes a method name and a JSON
        // argument string and returns JSON with the answer in data.
        Object bridge = shadowOf(view).getJavascriptInterface(DWebView.BRIDGE_NAME);
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        JSONObject shop = new JSONObject((String) call.invoke(bridge, "getShopNo", "{}"));
        assertEquals("SHOP1", shop.getString("data"));
        JSONObject loginData = new JSONObject((String) call.invoke(bridge, "getLoginDataJson", "{}"));
        // Here data is itself a JSON string, so it is parsed a second time to reach loginName.
        assertEquals("demo", new JSONObject(loginData.getString("data")).getString("loginName"));
        // the session calls answer the stored user's values; the shop's ticket settings are kept
        assertEquals("U77 demo U001", new JSONObject((String) call.invoke(bridge, "getUserId", "{}")).getString("data") + " "
                + new JSONObject((String) call.invoke(bridge, "getLoginUser", "{}")).getString("data") + " "
                + new JSONObject(new JSONObject((String) call.invoke(bridge, "getUserMain", "{}")).getString("data")).getString("id"));
        assertEquals("欢迎再来", PreferenceUtils.getPrefString(app, "print_ticket_remark", ""));
        // Read with default 0, so 1 shows that the login stored this ticket setting as well.
        assertEquals(1, PreferenceUtils.getPrefInt(app, "is_ticket_display_vip_info", 0));
    }

    /**
     * Returns the first DWebView among the direct children only, or null; nested views are not
     * searched.
     */
    public static DWebView find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof DWebView) {
                return (DWebView) child;
            }
        }
        return null;
    }

    @Test
    public void loginScreenOffersTheNewerVersionAndHandsTheDownloadToTheInstaller() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // No tap is needed: the login screen asks for the version on its own and shows an offer
        // titled with the server's version 2.0.0.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本2.0.0", shadowOf(offer).getTitle().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] install = new Intent[1];
        // The assignment inside the condition keeps the intent, since getNextStartedActivity
        // removes it from the queue.
        await(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The install intent's data Uri must open through the content resolver and give back the
        // bytes the server served.
        try (InputStream apk = app.getContentResolver().openInputStream(install[0].getData())) {
            assertEquals("stand-in APK", new String(apk.readAllBytes(), StandardCharsets.UTF_8));
        }
        assertTrue(!login.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity login = login("demo", "wrong");
        // The toast must carry the server's own error text while the login screen stays open.
        await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!login.isFinishing());
    }

    @Test
    public void unregisteredDeviceRegistersWithTheIssuedCodeAndReturnsToLogin() throws Exception {
        LoginActivity login = login("demo", "demo123");
        Intent[] next = new Intent[1];
        // Registration is started for a result; peek leaves the intent queued so that get can take
        // it next.
        await(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        next[0] = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(RegisterActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("demo", next[0].getStringExtra("loginName"));

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next[0]).setup().get();
        ((TextView) register.findViewById(R.id.dialog_login_et_phone)).setText("13800000000");
        ((TextView) register.findViewById(R.id.dialog_login_et_user_no)).setText("A001");
        register.findViewById(R.id.login_register_ll_yzm).performClick();
        // The code is known only once the server has issued it for this phone number.
        await(() -> server.issuedCode("13800000000") != null);
        ((TextView) register.findViewById(R.id.dialog_login_et_check)).setText(server.issuedCode("13800000000"));
        register.findViewById(R.id.sure_btn).performClick();
        await(() -> register.isFinishing());
        assertEquals(0xFF02, shadowOf(register).getResultCode());
        // The server's device list now holds DEV1.
        assertNotNull(server.data().getAsJsonObject("devices").get("DEV1"));
    }
}
