/*
 * Drives HttpEngine against a local PssServer over plain HTTP to check login, SMS code
 * registration, device status and file download. setUp starts the server on a free port in a
 * temporary folder, stores its address in preferences and rebuilds the engine singleton. tearDown
 * stops the server and drops the singleton again. Calls are asynchronous, so Reply and the
 * download loops pump the main looper until a result arrives or about ten seconds pass.
 */
package com.mibedor.pss.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.webkit.CookieManager;

import com.mibedor.base.util.PreferenceUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import pssserver.PssServer;

@RunWith(RobolectricTestRunner.class)
public class HttpEngineTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private PssServer server;
    private HttpEngine engine;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take any free port; port() reports the one it chose.
        server = new PssServer(dir.getRoot(), 0);
        Application app = RuntimeEnvironment.getApplication();
        // These preferences are stored before getInstance below, so they are in place when the new
        // engine is created.
        PreferenceUtils.setPrefString(app, "server_ip", "127.0.0.1:" + server.port());
        PreferenceUtils.setPrefBoolean(app, "isHttpss", false);
        // Clearing the static instance makes getInstance build a new engine for this test's server
        // instead of reusing one from an earlier test.
        HttpEngine.mHttpEngine = null;
        engine = HttpEngine.getInstance(app);
    }

    @After
    public void tearDown() {
        server.stop();
        // Dropping the instance keeps the next test from getting an engine tied to a stopped
        // server.
        HttpEngine.mHttpEngine = null;
    }

    /** Blocks until the listener hears back; returns the reply, or "fail:" + message. */
    static class Reply implements HttpListener<JSONObject> {
        /**
         * Released once by whichever callback runs first; get waits on it.
         */
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * Holds the JSONObject on success, or a string starting with "fail:" on failure.
         */
        Object value;

        public void success(JSONObject response) {
            value = response;
            done.countDown();
        }

        public void fail(String message) {
            value = "fail:" + message;
            done.countDown();
        }

        /**
         * Waits in 25 ms steps for at most 400 steps, about ten seconds, idling the main looper
         * between steps. The assertion then fails the test if no callback came.
         */
        JSONObject get() throws InterruptedException {
            // replies come on the main thread
            for (int i = 0; i < 400 && !done.await(25, TimeUnit.MILLISECONDS); i++) {
                ShadowLooper.idleMainLooper();
            }
            assertTrue(done.await(0, TimeUnit.SECONDS));
            return (JSONObject) value;
        }
    }

    private JSONObject login(String password) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("username", "demo");
        params.put("password", password);
        params.put("devCode", "DEV1");
        params.put("devType", 0);
        // Sends the parameters as a JSON body with a UTF-8 JSON media type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(params).toString());
        Reply reply = new Reply();
        engine.login(body, reply);
        return reply.get();
    }

    private JSONObject register(String code) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("devCode", "DEV1");
        params.put("devType", 0);
        params.put("devName", "Android");
        params.put("hrMobilePhone", "13800000000");
        params.put("hrAssistantNo", "A001");
        params.put("authCode", code);
        params.put("loginName", "demo");
        Reply reply = new Reply();
        // authCode carries the SMS code, while devCode and loginName tie device DEV1 to the user
        // demo.
        engine.registerUserMobile(params, reply);
        return reply.get();
    }

    @Test
    public void loginChecksPasswordThenDeviceAndHandsSessionCookieToWebView() throws Exception {
        // The codes checked here are -1 for a wrong password and -2 for a right password on an
        // unregistered device, whose data still names the login. After registration the code is
        // 200.
        assertEquals(-1, login("wrong").optInt("code"));
        JSONObject unregistered = login("demo123");
        assertEquals(-2, unregistered.optInt("code"));
        assertEquals("demo", unregistered.optJSONObject("data").optString("loginName"));

        Map<String, Object> sms = new HashMap<>();
        sms.put("devCode", "DEV1");
        sms.put("hrMobilePhone", "13800000000");
        sms.put("hrAssistantNo", "A001");
        Reply sent = new Reply();
        engine.getMobileYzm(sms, sent);
        assertTrue(!sent.get().isNull("data"));
        // issuedCode reads back the code the server sent to that phone, so registration uses the
        // real one.
        assertEquals(0, register(server.issuedCode("13800000000")).optInt("errorCode"));

        JSONObject ok = login("demo123");
        assertEquals(200, ok.optInt("code"));
        assertEquals("SHOP1", ok.optJSONObject("data").optString("shopNo"));
        // A successful login must leave the session cookie in the WebView cookie store for the
        // server host.
        assertTrue(CookieManager.getInstance().getCookie("127.0.0.1").contains("JSESSIONID="));
    }

    @Test
    public void registrationNeedsTheIssuedCode() throws Exception {
        Map<String, Object> sms = new HashMap<>();
        sms.put("devCode", "DEV1");
        sms.put("hrMobilePhone", "13899999999");
        sms.put("hrAssistantNo", "A001");
        Reply refused = new Reply();
        engine.getMobileYzm(sms, refused);
        // A phone number the server does not know gets no code, which shows as a null data field.
        assertTrue(refused.get().isNull("data"));

        sms.put("hrMobilePhone", "13800000000");
        Reply sent = new Reply();
        engine.getMobileYzm(sms, sent);
        sent.get();
        String code = server.issuedCode("13800000000");
        // Picks a code sure to differ from the issued one: 000000, unless that is the issued code,
        // in which case 000001.
        String wrong = code.equals("000000") ? "000001" : "000000";
        assertEquals(1, register(wrong).optInt("errorCode"));
        // The failed registration must leave the device unregistered, so login still returns -2.
        assertEquals(-2, login("demo123").optInt("code"));
        assertEquals(0, register(code).optInt("errorCode"));
        Reply info = new Reply();
        Map<String, Object> dev = new HashMap<>();
        dev.put("devCode", "DEV1");
        engine.getDeviceMsg(dev, info);
        // After a good registration the device status reads as "1".
        assertEquals("1", info.get().optJSONObject("data").optString("devStatus"));
    }

    @Test
    public void downloadReportsProgressAndSavesTheFile() throws Exception {
        // TemporaryFolder creates the target as an empty file before the download starts.
        final java.io.File target = dir.newFile("update.apk");
        final StringBuilder events = new StringBuilder();
        DownloadListener listener = new DownloadListener() {
            public void onDownloadSuccess(String path) {
                events.append("done:").append(path.equals(target.getPath()));
            }

            public void onDownloadProgress(long current, long total) {
                // Only the final progress call, where current reaches total, is logged, so the
                // check does not depend on chunk sizes.
                if (current == total) events.append("all:").append(total).append(' ');
            }

            public void onDownloadFail(String message) {
                events.append("fail:").append(message);
            }
        };
        engine.downloadProgress("http://127.0.0.1:" + server.port() + "/files/pss-2.0.0.apk", target.getPath(), listener);
        // Polls for up to ten seconds until done or fail appears, idling the main looper each
        // round so that calls posted to it can run.
        long end = System.currentTimeMillis() + 10000;
        while (!events.toString().contains("done") && !events.toString().contains("fail") && System.currentTimeMillis() < end) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The served file is the 12-byte text checked next, so the last progress call must report
        // 12, and the success path must equal the target's path.
        assertTrue(events.toString(), events.toString().contains("all:12 ") && events.toString().endsWith("done:true"));
        assertEquals("stand-in APK", new String(java.nio.file.Files.readAllBytes(target.toPath()), "UTF-8"));

        // A file the server doesn't have fails and leaves the saved one as it was.
        events.setLength(0);
        engine.downloadProgress("http://127.0.0.1:" + server.port() + "/files/pss-9.9.9.apk", target.getPath(), listener);
        end = System.currentTimeMillis() + 10000;
        while (!events.toString().contains("done") && !events.toString().contains("fail") && System.currentTimeMillis() < end) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(events.toString(), events.toString().endsWith("fail:下载失败"));
        // The saved file must still hold exactly the bytes from the first download.
        assertEquals("stand-in APK", new String(java.nio.file.Files.readAllBytes(target.toPath()), "UTF-8"));
    }
}
