package com.mirero.cssdk_simple.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mibedor.base.util.PreferenceUtils;
import com.mirero.cssdk_simple.http.config.CSServerEnvironment;

import cssdkcloud.CssdkCloud;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CSSDKManagerTest {

    @Test
    public void signedRequestIsVerifiedByTheCloud() throws Exception {
        CssdkCloud cloud = new CssdkCloud(0);
        try {
            PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "cssdk_server", "http://127.0.0.1:" + cloud.port());
            // As the web page's setServerEnvironment(1) does.
            CSSDKManager.getInstance().setServerEnvironment(CSServerEnvironment.Simple_Product);
            final String[] reply = new String[1];
            final CountDownLatch done = new CountDownLatch(1);
            CSSDKManager.getInstance().cssdkCommonRequest("member.query", "{\"mobile\":\"13800000000\"}", new IResponseCallBack() {
                @Override
                public void OnReceiveResponse(String s) {
                    reply[0] = s;
                    done.countDown();
                }
            });
            assertTrue(done.await(10, TimeUnit.SECONDS));
            JSONObject json = new JSONObject(reply[0]);
            assertEquals(reply[0], "0000", json.optString("code"));
            assertEquals("member.query", json.getJSONObject("data").optString("bizType"));

            JSONObject signed = new JSONObject(CSSDKManager.getInstance().getSignedParams("member.query", "{}"));
            assertTrue(signed.optString("sign").length() > 100);
        } finally {
            cloud.stop();
        }
    }
}
