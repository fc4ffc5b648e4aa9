package com.chinaums.mposplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import com.chinaums.mposplugin.aar.IUmsPayListener;
import com.chinaums.mposplugin.aar.UmsPayManager;
import com.chinaums.mposplugin.app.NetManager;
import com.chinaums.mposplugin.net.TcpTransporter;
import com.chinaums.mposplugin.net.action.ForeignCardPayAction;
import com.chinaums.mposplugin.net.base.BaseResponse;
import com.chinaums.mposplugin.net.base.PayResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import payhost.PayHost;

/** The payment plug-in core against the stand-in payment host. */
@RunWith(RobolectricTestRunner.class)
public class PayCoreTest {
    private PayHost host;
    private Context context;

    @Before
    public void setUp() throws Exception {
        host = new PayHost();
        System.setProperty("front.port", String.valueOf(host.start(0)));
        System.setProperty("baidu.location", "31.230416,121.473701,4.0,上海");
        context = RuntimeEnvironment.getApplication();
        UmsPayManager.getInstance().init(context);
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
        System.clearProperty("front.port");
    }

    static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        for (int i = 0; i < 3000 && ref.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertNotNull("no answer", ref.get());
        return ref.get();
    }

    @Test
    public void paymentThroughNetManagerAppearsInLaterOrderQuery() throws Exception {
        ForeignCardPayAction.Request pay = new ForeignCardPayAction.Request();
        pay.amount = "1234";
        pay.merOrderId = "M20240001";
        pay.msgType = "51000542";
        final AtomicReference<PayResponse> paid = new AtomicReference<>();
        NetManager.request(context, pay, NetManager.TIMEOUT.FAST, PayResponse.class, new NetCallback() {
            @Override
            public void onSuccess(Context c, BaseResponse response) {
                paid.set((PayResponse) response);
            }
        });
        PayResponse payResponse = await(paid);
        assertEquals("1234", payResponse.amount);
        assertEquals("M20240001", payResponse.merOrderId);

        Bundle query = new Bundle();
        query.putString("merOrderId", "M20240001");
        final AtomicReference<Bundle> result = new AtomicReference<>();
        UmsPayManager.getInstance().getQueryOrderInfo(query, context, new IUmsPayListener() {
            @Override
            public void onReturnResult(Bundle b) {
                result.set(b);
            }
        });
        Bundle b = await(result);
        assertEquals("success", b.getString("resultStatus"));
        assertEquals("1234", b.getString("Amount"));
        assertEquals(payResponse.orderId, b.getString("orderId"));
        assertEquals("1", b.getString("payState"));
        assertTrue(b.getString("ums_response").contains("\"orderId\":\"" + payResponse.orderId + "\""));
    }

    @Test
    public void paymentWaitingForALocationGetsOneErrorWhenLocatingFails() throws Exception {
        System.clearProperty("baidu.location");
        ForeignCardPayAction.Request pay = new ForeignCardPayAction.Request();
        pay.amount = "1234";
        pay.merOrderId = "M20240002";
        pay.msgType = "51000542";
        pay.sourceLocation = "";
        final AtomicInteger errors = new AtomicInteger();
        NetManager.request(context, pay, NetManager.TIMEOUT.FAST, PayResponse.class, new NetCallback() {
            @Override
            public void onSuccess(Context c, BaseResponse response) {
            }

            @Override
            public void onFail(Context c, String errorCode, String errorMsg, BaseResponse response) {
                errors.incrementAndGet();
            }
        });
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        System.setProperty("baidu.location", "31.230416,121.473701,4.0,上海");
        assertEquals(1, errors.get());
        assertEquals(0, host.frames);
    }

    @Test
    public void unknownOrderIsReportedAsBusinessError() throws Exception {
        Bundle query = new Bundle();
        query.putString("orderId", "999");
        final AtomicReference<Bundle> result = new AtomicReference<>();
        UmsPayManager.getInstance().getQueryOrderInfo(query, context, new IUmsPayListener() {
            @Override
            public void onReturnResult(Bundle b) {
                result.set(b);
            }
        });
        Bundle b = await(result);
        assertEquals("fail", b.getString("resultStatus"));
        assertTrue(b.getString("ums_response").contains("\"sub_code\":\"B2\""));
    }

    @Test
    public void malformedUmspayIsRefusedByTheValidators() {
        final AtomicReference<Bundle> result = new AtomicReference<>();
        IUmsPayListener listener = new IUmsPayListener() {
            @Override
            public void onReturnResult(Bundle b) {
                result.set(b);
            }
        };
        Bundle post = new Bundle();
        post.putString("ums_request", "{\"business_id\":\"ums.trade.pay.wo8y2lsu\",\"data\":{\"amount\":\"12a\"}}");
        assertTrue(UmsPayManager.getInstance().umspay(context, post, listener));
        String response = result.get().getString("ums_response");
        assertTrue(response, response.contains("\"main_code\":\"MC_310002\""));
        assertTrue(response, response.contains("\"sub_code\":\"SC_320100\""));
        assertTrue(response, response.contains("\"business_id\":\"ums.trade.pay.wo8y2lsu\""));
        assertTrue(result.get().getString("resultInfo").contains("[amount]"));

        result.set(null);
        post = new Bundle();
        post.putString("ums_request", "{\"business_id\":\"ums.util.current.ver.check.lfgnek01\"}");
        UmsPayManager.getInstance().umspay(context, post, listener);
        assertTrue(result.get().getString("ums_response").contains("\"main_code\":\"MC_310002\""));
    }

    @Test
    public void frameWithWrongMacIsRefused() throws Exception {
        String seed = "0123456789abcdef";
        byte[] frame = MessagePacker.pack("{\"orderId\":\"1\"}".getBytes("UTF-8"), "ORDRINFO", seed);
        ByteBuffer b = ByteBuffer.wrap(frame);
        int bodyLength = b.getInt(4 + 44);
        frame[4 + 44 + 4 + bodyLength] ^= 0x01;
        byte[] reply = new TcpTransporter().transceive(frame, 5000, null);
        String json = new String(ResponseDecryptor.decrypt(reply, seed), "UTF-8").trim();
        assertTrue(json, json.contains("\"errCode\":\"A0\""));
    }

    @Test
    public void nothingIsSentBeforeInit() throws Exception {
        Constructor<UmsPayManager> c = UmsPayManager.class.getDeclaredConstructor();
        c.setAccessible(true);
        UmsPayManager fresh = c.newInstance();
        final AtomicReference<Bundle> result = new AtomicReference<>();
        Bundle post = new Bundle();
        post.putString("ums_request", "{\"business_id\":\"ums.trade.query.order.x4o1jmkb\",\"data\":{\"orderId\":\"1\"}}");
        assertFalse(fresh.umspay(context, post, new IUmsPayListener() {
            @Override
            public void onReturnResult(Bundle b) {
                result.set(b);
            }
        }));
        assertEquals(null, result.get());
        assertEquals(null, org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Thread.sleep(100);
        assertEquals(0, host.frames);
    }

    @Test
    public void aChangedSeqIsReportedAsAMismatch() {
        SeqExceptionTracker.reset();
        assertFalse(SeqExceptionTracker.checkSeqMismatch("send SEQ-[1718000000001]"));
        assertFalse(SeqExceptionTracker.checkSeqMismatch("recv SEQ-[1718000000001]"));
        assertTrue(SeqExceptionTracker.checkSeqMismatch("recv SEQ-[1718000000002]"));
        SeqExceptionTracker.reset();
    }
}
