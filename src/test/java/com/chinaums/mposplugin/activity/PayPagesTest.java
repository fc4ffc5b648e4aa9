/*
 * Drives the payment plug-in end to end under Robolectric. Each test seeds orders into a PayHost,
 * sends a JSON request through UmsPayManager.umspay, clicks through the plug-in's fragment pages,
 * and then checks both the Bundle given to the listener and the order state the host recorded.
 * setUp starts the host and initialises the manager before every test, and tearDown clears the
 * registered card readers and stops the host. waitFor pumps the main looper so that page changes
 * and callbacks can land, and showing is the condition it polls most often. The last tests
 * exercise single pieces directly: the QR scanner activity, the signature upload service,
 * BitmapEncoder and BankPayUtils.
 */
package com.chinaums.mposplugin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.EditText;

import com.chinaums.mposplugin.BitmapEncoder;
import com.chinaums.mposplugin.DeviceConfig;
import com.chinaums.mposplugin.DeviceModule;
import com.chinaums.mposplugin.R;
import com.chinaums.mposplugin.aar.IUmsPayListener;
import com.chinaums.mposplugin.aar.UmsPayManager;
import com.chinaums.mposplugin.activity.fragment.BoxSwipeForeignCardFragment;
import com.chinaums.mposplugin.activity.fragment.DeviceSettingFragment;
import com.chinaums.mposplugin.activity.fragment.ElectricSignatureMsgFragment;
import com.chinaums.mposplugin.activity.fragment.PosPayRefundInputCodeFragment;
import com.chinaums.mposplugin.activity.fragment.PosRefundOrderConfirmFragment;
import com.chinaums.mposplugin.model.TransactionInfo;
import com.chinaums.mposplugin.model.UploadEleSignInfo;
import com.chinaums.mposplugin.service.UploadEleSignatureService;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.activity.MipcaActivityCapture;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mibedor.pss.utils.BankPayUtils;
import com.newland.me.MESeriesDriver;
import com.newland.me.Me30;
import com.newland.me.TestCard;
import com.newland.mtype.module.common.keyboard.KeyMode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import payhost.PayHost;

/** The plug-in's pages, from umspay through the host activity to the stand-in payment host. */
@RunWith(RobolectricTestRunner.class)
public class PayPagesTest {
    private PayHost host;
    private Application app;
    /**
     * Holds the last Bundle handed to the listener. Tests treat a non-null value as the signal
     * that the plug-in has finished. It starts null in each test because JUnit builds a fresh
     * instance for every test method.
     */
    private final AtomicReference<Bundle> result = new AtomicReference<>();
    private final IUmsPayListener listener = new IUmsPayListener() {
        @Override
        public void onReturnResult(Bundle b) {
            result.set(b);
        }
    };

    @Before
    public void setUp() throws Exception {
        host = new PayHost();
        // start(0) returns the port the host listens on. That port is published as the front.port
        // system property before the manager is initialised or any request is sent.
        System.setProperty("front.port", String.valueOf(host.start(0)));
        System.setProperty("baidu.location", "31.230416,121.473701");
        app = RuntimeEnvironment.getApplication();
        UmsPayManager.getInstance().init(app);
        // Runs any work that init queued on the main looper, so the first request starts after it.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() throws Exception {
        // READERS is static, so a reader registered by one test, such as the card-payment test,
        // would otherwise still be present in the next test.
        MESeriesDriver.READERS.clear();
        host.stop();
    }

    /** Runs the main looper until the condition holds, 30 s at most. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 30,000,000,000 ns, which is 30 s. Each round idles the looper, so
        // callbacks posted from background threads are delivered before the condition is checked,
        // and then sleeps 10 ms. An exception thrown by the condition propagates at once instead
        // of being retried.
        for (long end = System.nanoTime() + 30_000_000_000L; System.nanoTime() < end; Thread.sleep(10)) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
        }
        throw new AssertionError("timed out");
    }

    /**
     * Seeds an order with payState "1", the state the pay test expects after a successful payment.
     * The refund code 123456 is the one refundToVoucher types, so the refund page accepts it.
     */
    private PayHost.Order paidOrder() {
        PayHost.Order order = new PayHost.Order();
        order.orderId = "3001";
        order.merOrderId = "M3001";
        order.refundCode = "123456";
        order.amount = 2500;
        order.payState = "1";
        host.orders.put(order.orderId, order);
        return order;
    }

    /**
     * The assertion requires umspay to accept the request. Robolectric only records started
     * activities, so the intent is popped and checked for its target. The activity is then built
     * from that same intent, and setup() takes it through create, start and resume.
     */
    private UmsMposActivity umspay(String request) {
        Bundle post = new Bundle();
        post.putString("ums_request", request);
        assertTrue(UmsPayManager.getInstance().umspay(app, post, listener));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(UmsMposActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(UmsMposActivity.class, intent).setup().get();
    }

    public static Callable<Boolean> showing(final Activity activity, final Class<?> page) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The condition holds only once main_fragment holds the given page and that page's
                // view exists. This lets findViewById calls made after waitFor reach the page's
                // widgets.
                Fragment f = activity.getFragmentManager().findFragmentById(R.id.main_fragment);
                return page.isInstance(f) && f.getView() != null;
            }
        };
    }

    /** POS refund from the typed refund code through the confirm page to the e-voucher page. */
    private UmsMposActivity refundToVoucher() throws Exception {
        paidOrder();
        // The amount 2500 and originOrderId 3001 match the seeded order. The consumerPhone value
        // reappears later as the prefilled SMS number.
        UmsMposActivity activity = umspay("{\"business_id\":\"ums.trade.refund.9sgcd6zo\",\"data\":{\"cardType\":\"POSMPAY\","
                + "\"amount\":\"2500\",\"merOrderId\":\"M3001\",\"originOrderId\":\"3001\",\"consumerPhone\":\"13812345678\"}}");
        waitFor(showing(activity, PosPayRefundInputCodeFragment.class));
        ((EditText) activity.findViewById(R.id.cet_authority_code)).setText("123456");
        activity.findViewById(R.id.btn_confirm).performClick();
        waitFor(showing(activity, PosRefundOrderConfirmFragment.class));
        activity.findViewById(R.id.confirm).performClick();
        waitFor(showing(activity, ElectricSignatureMsgFragment.class));
        return activity;
    }

    @Test
    public void posRefundRunsFromCodePageToVoucherAndHostRecordsIt() throws Exception {
        refundToVoucher();
        PayHost.Order order = host.orders.get("3001");
        // A full refund moves payState from "1" to "2" and records all 2500 as refunded.
        assertEquals("2", order.payState);
        assertEquals(2500, order.refundedAmount);
    }

    @Test
    public void eVoucherIsSentBySms() throws Exception {
        UmsMposActivity activity = refundToVoucher();
        // The SMS field on the e-voucher page is prefilled from the request's consumerPhone.
        assertEquals("13812345678", ((EditText) activity.findViewById(R.id.dzqgd_msg)).getText().toString());
        activity.findViewById(R.id.btn_sign_send).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result.get() != null;
            }
        });
        // The host's outbox holds exactly one message, formatted as phone|orderId, which here is
        // 13812345678|3001.
        assertEquals(Arrays.asList("13812345678|" + host.orders.get("3001").orderId), host.outbox);
        assertTrue(result.get().getString("ums_response").contains("\"main_code\":\"MC_110001\""));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void posPayWithScannedCodeShowsResultAndReturnsRefundCode() throws Exception {
        host.orders.clear();
        UmsMposActivity activity = umspay("{\"business_id\":\"ums.trade.pay.wo8y2lsu\",\"data\":{\"cardType\":\"POSMPAY\","
                + "\"amount\":\"880\",\"merOrderId\":\"M77\"}}");
        final AtomicReference<Intent> started = new AtomicReference<>();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity removes each intent it returns, so any started activity
                // other than the capture activity is dropped while polling.
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null && MipcaActivityCapture.class.getName().equals(next.getComponent().getClassName())) {
                    started.set(next);
                }
                return started.get() != null;
            }
        });
        Intent scan = started.get();
        // Delivers the scanner's answer to the activity as the result for the very intent it
        // started, with the code in the CAPTURERESULT extra.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("CAPTURERESULT", "28765432109876"));
        waitFor(showing(activity, com.chinaums.mposplugin.activity.fragment.PosMPayResultFragment.class));
        PayHost.Order order = host.orders.values().iterator().next();
        assertEquals("1", order.payState);
        assertEquals("28765432109876", order.payCode);
        activity.findViewById(R.id.confirm).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result.get() != null;
            }
        });
        assertEquals("success", result.get().getString("payStatus"));
        // The refund code the host stored on the new order must be the one handed back to the
        // caller in ums_response.
        assertTrue(result.get().getString("ums_response").contains("\"refundCode\":\"" + order.refundCode + "\""));
    }

    @Test
    public void deviceIdIsReturned() throws Exception {
        umspay("{\"business_id\":\"ums.device.get.id.ounr0y6g\"}");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result.get() != null;
            }
        });
        // The id is read after the response arrives. It must match both the deviceId key and the
        // JSON text.
        String deviceId = DeviceConfig.getDeviceId();
        assertNotNull(deviceId);
        assertEquals(deviceId, result.get().getString("deviceId"));
        assertTrue(result.get().getString("ums_response").contains("\"deviceId\":\"" + deviceId + "\""));
    }

    @Test
    public void orderQueryCompletes() throws Exception {
        paidOrder();
        umspay("{\"business_id\":\"ums.trade.query.order.x4o1jmkb\",\"data\":{\"orderId\":\"3001\"}}");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result.get() != null;
            }
        });
        // The seeded int amount 2500 comes back as the string "2500" under the key Amount.
        assertEquals("2500", result.get().getString("Amount"));
        assertEquals("M3001", result.get().getString("merOrderId"));
    }

    @Test
    public void cardPaymentReachesSwipePageAndAsksForTheDriver() throws Exception {
        PayHost.Order order = new PayHost.Order();
        order.orderId = "201612160009";
        order.merOrderId = "M9";
        order.amount = 3690;
        host.orders.put(order.orderId, order);
        // The reader is registered under the MAC that is later typed on the settings page. That is
        // how the chosen driver finds this reader with its inserted chip card and typed PIN.
        Me30 me30 = new Me30();
        MESeriesDriver.READERS.put("00:11:22:33:44:55", me30);
        me30.insert(TestCard.chipCard());
        me30.typedPin = "123456";
        // the holder picks CNY on the reader's DCC screen
        me30.press(KeyMode.NUM_2);
        UmsMposActivity activity = umspay("{\"business_id\":\"ums.trade.foreign.card.acquire.wffbr8rg\",\"data\":{\"amount\":\"3690\",\"orderId\":\"201612160009\",\"merOrderId\":\"M9\"}}");
        waitFor(showing(activity, com.chinaums.mposplugin.activity.fragment.OrderConfirmFragment.class));
        activity.findViewById(R.id.confirm).performClick();
        waitFor(showing(activity, BoxSwipeForeignCardFragment.class));
        // No reader saved yet: the page asks for one.
        final String message = app.getString(R.string.umsmpospi_selectMachineType);
        final AtomicReference<AlertDialog> ask = new AtomicReference<>();
        // Each poll scans every dialog shown so far and keeps the last AlertDialog that is still
        // showing with the select-machine message. A stale dialog that has been dismissed does not
        // match.
        waitFor(() -> {
            ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog && d.isShowing()
                    && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))).forEach(d -> ask.set((AlertDialog) d));
            return ask.get() != null;
        });
        // When the question appears, the saved driver still has id -1.
        assertEquals(-1, DeviceModule.getDriverInfo().driverId);
        AlertDialog dialog = ask.get();
        assertTrue(TextUtils.isEmpty(shadowOf(dialog).getTitle()));
        assertEquals(app.getString(R.string.umsmpospi_setup), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(app.getString(R.string.umsmpospi_cancel), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(showing(activity, DeviceSettingFragment.class));
        // The settings page's root view holds an EditText for the MAC at child 0 and, at child 1,
        // the view whose click continues the payment.
        ViewGroup list = (ViewGroup) activity.getFragmentManager().findFragmentById(R.id.main_fragment).getView();
        ((EditText) list.getChildAt(0)).setText("00:11:22:33:44:55");
        list.getChildAt(1).performClick();
        waitFor(showing(activity, ElectricSignatureMsgFragment.class));
        // paid at the host, which refuses an amount other than the order's
        assertEquals("1", order.payState);
        // another reader of the same kind is chosen
        DeviceConfig.saveDriver(DeviceModule.getDriverInfo().driverId, DeviceModule.getDriverInfo().driverName, "66:77:88:99:AA:BB");
        assertEquals("66:77:88:99:AA:BB", DeviceModule.getDriverInfo().driverIdentifier);
    }

    @Test
    public void payCodeScannerReturnsTheDecodedCode() throws Exception {
        // A silent ringer: no beep to play.
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        TransactionInfo info = new TransactionInfo();
        info.transactionType = 22;
        Intent intent = new Intent(app, MipcaActivityCapture.class).putExtra("TransactionInfo", info);
        MipcaActivityCapture activity = Robolectric.buildActivity(MipcaActivityCapture.class, intent).setup().get();
        SurfaceView surface = (SurfaceView) activity.findViewById(R.id.preview_view);
        // The surface callback is called by hand with the preview's holder. After that, the Camera
        // is read from the camera manager's private field named camera.
        activity.surfaceCreated(surface.getHolder());
        Camera camera = ReflectionHelpers.getField(activity.getCameraManager(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code = new QRCodeWriter().encode("6228480012345678", BarcodeFormat.QR_CODE,
                Math.min(size.width, size.height), Math.min(size.width, size.height));
        // Sized as an NV21 preview frame: width × height luminance bytes followed by half as many
        // chroma bytes. For example, 640 × 480 gives 307200 + 153600 = 460800 bytes. Filling with
        // 255 makes the image white.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                // Each dark module of the QR matrix sets its luminance byte to 0. The code is
                // drawn as a square in the top-left corner, with a side of min(width, height).
                if (code.get(x, y)) frame[y * size.width + x] = 0;
            }
        }
        // Hands the frame to the preview callback the activity registered on the shadow camera.
        shadowOf(camera).invokePreviewCallback(frame);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        // A decoded code finishes the activity with RESULT_OK and the text in the result extra.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("6228480012345678", shadowOf(activity).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void uploadServiceSendsAHandedOverSignature() throws Exception {
        final PayHost.Order order = paidOrder();
        // The service is created before the broadcast is sent. The broadcast carries the info
        // under the extra key UploadEleSignInfo.
        Robolectric.buildService(UploadEleSignatureService.class).create();
        UploadEleSignInfo info = new UploadEleSignInfo(0);
        info.orderId = order.orderId;
        info.signData = "c2lnbg==";
        info.needSendSms = "1";
        info.phoneNumber = "13900001111";
        app.sendBroadcast(new Intent(UploadEleSignatureService.ACTION).putExtra("UploadEleSignInfo", info));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !host.outbox.isEmpty();
            }
        });
        // The host stores the signature data as sent, marks signState "1" and queues one SMS
        // formatted as phone|orderId.
        assertEquals("c2lnbg==", order.signData);
        assertEquals("1", order.signState);
        assertEquals("13900001111|3001", host.outbox.get(0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void signatureAlreadyOfTheSlipSizeIsEncodedWithItsText() throws Exception {
        // a signature file decoded at 237 x 79 is immutable, so scaling hands back the same bitmap
        Bitmap sign = Bitmap.createBitmap(237, 79, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, false);
        // The encoder's output is Base64 of image bytes that BitmapFactory can decode. Native
        // graphics mode makes the drawing and decoding real, so the size check measures actual
        // pixels.
        byte[] bmp = Base64.decode(BitmapEncoder.bitmapWithTextToBase64(sign, "ABC"), Base64.NO_WRAP);
        Bitmap read = BitmapFactory.decodeByteArray(bmp, 0, bmp.length);
        assertEquals(237 + "x" + 79, read.getWidth() + "x" + read.getHeight());
    }

    @Test
    public void bankPayUtilsReturnsTheResultJson() throws Exception {
        final AtomicReference<String> json = new AtomicReference<>();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The assertions follow startRequest with no waiting, so the test requires onSuccess to
        // have run before startRequest returns.
        new BankPayUtils(page, new BankPayUtils.BankPayCallBack() {
            @Override
            public void onJsonException(String uiType, String msg) {
            }

            @Override
            public void onFail(String uiType, String msg) {
            }

            @Override
            public void onSuccess(String uiType, String msg, String response) {
                json.set(uiType + " " + response);
            }
        }).startRequest("7", "{\"business_id\":\"ums.util.current.env.check.qfk1ok98\"}");
        assertNotNull(json.get());
        // The first argument, "7", comes back as uiType, followed by a space and the response
        // JSON.
        assertTrue(json.get(), json.get().startsWith("7 {"));
        assertTrue(json.get(), json.get().contains("\"business_id\":\"ums.util.current.env.check.qfk1ok98\""));
        assertTrue(json.get(), json.get().contains("\"environment\":\"1\""));
    }
}
