/*
 * Exercises CSSDKManager's signed request path against local HTTP servers. Each test points the
 * "cssdk_server" preference at a server's port, and memberQuery then selects the environment and
 * sends a member.query request. memberQuery blocks on a latch until IResponseCallBack fires. The
 * first test expects the cloud to accept the signature and echo the business type. The second
 * points at a server without that endpoint and expects an error model with status 4000.
 */
package com.mirero.cssdk_simple.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mibedor.base.util.PreferenceUtils;
import com.mirero.cssdk_simple.http.config.CSServerEnvironment;

import cssdkcloud.CssdkCloud;
import pssserver.PssServer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CSSDKManagerTest {
    /**
     * Gives PssServer a fresh root directory for each test, deleted afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void signedRequestIsVerifiedByTheCloud() throws Exception {
        CssdkCloud cloud = new CssdkCloud(0);
        try {
            // The preference is set before memberQuery runs, so the request goes to this cloud's
            // port.
            PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "cssdk_server", "http://127.0.0.1:" + cloud.port());
            String reply = memberQuery();
            JSONObject json = new JSONObject(reply);
            // The raw reply is the assertion message, so a failure shows the whole response body.
            assertEquals(reply, "0000", json.optString("code"));
            assertEquals("member.query", json.getJSONObject("data").optString("bizType"));

            // getSignedParams returns a JSON string, and the test only requires its "sign" field
            // to exceed 100 characters, not any exact value.
            JSONObject signed = new JSONObject(CSSDKManager.getInstance().getSignedParams("member.query", "{}"));
            assertTrue(signed.optString("sign").length() > 100);
        } finally {
            cloud.stop();
        }
    }

    @Test
    public void serverErrorReachesTheCallbackAsAnErrorModel() throws Exception {
        // an address that answers the call with an HTTP error (the back end, which has no such path)
        PssServer other = new PssServer(tmp.getRoot(), 0);
        try {
            // Requests now reach PssServer, whose HTTP error must arrive at the callback as a JSON
            // object rather than an exception.
            PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "cssdk_server", "http://127.0.0.1:" + other.port());
            String reply = memberQuery();
            assertEquals(reply, "4000", new JSONObject(reply).optString("status"));
        } finally {
            other.stop();
        }
    }

    private static String memberQuery() throws InterruptedException {
        // As the web page's setServerEnvironment(1) does.
        CSSDKManager.getInstance().setServerEnvironment(CSServerEnvironment.Simple_Product);
        // The one-element array lets the anonymous callback hand its string back to this method.
        final String[] reply = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        CSSDKManager.getInstance().cssdkCommonRequest("member.query", "{\"mobile\":\"13800000000\"}", new IResponseCallBack() {
            @Override
            public void OnReceiveResponse(String s) {
                reply[0] = s;
                done.countDown();
            }
        });
        // Fails the test if no reply arrives within 10 seconds, instead of hanging.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return reply[0];
    }
}
