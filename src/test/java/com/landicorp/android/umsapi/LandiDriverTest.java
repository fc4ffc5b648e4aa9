package com.landicorp.android.umsapi;

import static com.chinaums.mposplugin.activity.PayPagesTest.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.chinaums.mposplugin.DeviceConfig;
import com.chinaums.mposplugin.R;
import com.chinaums.mposplugin.aar.IUmsPayListener;
import com.chinaums.mposplugin.aar.UmsPayManager;
import com.chinaums.mposplugin.activity.UmsMposActivity;
import com.chinaums.mposplugin.activity.fragment.BoxSwipeForeignCardFragment;
import com.chinaums.mposplugin.activity.fragment.ElectricSignatureMsgFragment;
import com.chinaums.mposplugin.activity.fragment.OrderConfirmFragment;
import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeICCDelegate;
import com.dorsaza.api.aidl.DeviceService;
import com.dorsaza.api.aidl.EMVL2Handler;
import com.dorsaza.api.aidl.ICCardReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import landiservice.NativeDeviceService;
import payhost.PayHost;

/** The Landi driver over the stand-in device service, from the plug-in's pages to the stand-in payment host. */
@RunWith(RobolectricTestRunner.class)
public class LandiDriverTest {
    private PayHost host;
    private Application app;
    private NativeDeviceService device;
    /**
     * Appended inside the request's data object, so any value must begin with a comma; it is empty
     * by default.
     */
    private String extraData = "";

    @Before
    public void setUp() throws Exception {
        host = new PayHost();
        // start(0) binds a free port and returns it, and the port is published as the front.port
        // system property.
        System.setProperty("front.port", String.valueOf(host.start(0)));
        System.setProperty("baidu.location", "31.230416,121.473701");
        app = RuntimeEnvironment.getApplication();
        UmsPayManager.getInstance().init(app);
        device = Robolectric.setupService(NativeDeviceService.class);
        ComponentName name = new ComponentName(app, NativeDeviceService.class);
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addServiceIfNotPresent(name);
        pm.addIntentFilterForService(name, new IntentFilter("com.umsapi.native_device_service"));
        // Binding by this component name hands out the service's own binder from onBind.
        shadowOf(app).setComponentNameAndServiceForBindService(name, device.onBind(null));
        DeviceConfig.saveDriver(2, "Landi", "");
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Each round advances the looper clock by 10 ms and sleeps 10 ms of real time, so 3000
        // rounds give up after about 30 seconds of each.
        for (int i = 0; i < 3000; i++) {
            // The clock moves too, for the driver's delayed work.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    private PayHost.Order order(String orderId, long amount) {
        PayHost.Order order = new PayHost.Order();
        order.orderId = orderId;
        // The host keeps the order under orderId, and the merchant order id is that id with an M
        // in front; for example, 4001 gives M4001.
        order.merOrderId = "M" + orderId;
        order.amount = amount;
        host.orders.put(orderId, order);
        return order;
    }

    /** A foreign-card payment of the order through the pages, up to the page that waits for the card. */
    private UmsMposActivity swipePage(PayHost.Order order) throws Exception {
        Bundle post = new Bundle();
        // With extraData empty, the data object holds only amount, orderId and merOrderId.
        post.putString("ums_request", "{\"business_id\":\"ums.trade.foreign.card.acquire.wffbr8rg\",\"data\":{\"amount\":\""
                + order.amount + "\",\"orderId\":\"" + order.orderId + "\",\"merOrderId\":\"" + order.merOrderId + "\"" + extraData + "}}");
        assertTrue(UmsPayManager.getInstance().umspay(app, post, new IUmsPayListener() {
            @Override
            public void onReturnResult(Bundle b) {
            }
        }));
        // umspay starts the pages' activity by intent; that intent is taken here and the activity
        // is built from it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        UmsMposActivity activity = Robolectric.buildActivity(UmsMposActivity.class, intent).setup().get();
        waitFor(showing(activity, OrderConfirmFragment.class));
        // Confirming the order moves the pages on to the foreign-card page, which waits for a
        // card.
        activity.findViewById(R.id.confirm).performClick();
        waitFor(showing(activity, BoxSwipeForeignCardFragment.class));
        return activity;
    }

    private UmsMposActivity paysAtHost(Runnable presentCard, String saleType) throws Exception {
        PayHost.Order order = order("4001", 2000);
        UmsMposActivity activity = swipePage(order);
        // The card is presented only after the card page is showing.
        presentCard.run();
        waitFor(showing(activity, ElectricSignatureMsgFragment.class));
        // A payState of 1 and the expected sale type on the host's order show that the payment
        // reached the host.
        assertEquals("1", order.payState);
        assertEquals(saleType, order.saleType);
        return activity;
    }

    @Test
    public void icCardPaymentCompletesAtHostWithTheCardsTc() throws Exception {
        paysAtHost(new Runnable() {
            @Override
            public void run() {
                device.insert();
            }
        }, "10");
        // The host stored the card's IC data for the order; it must contain 9F270140 and end with
        // 8A023030.
        String tc = host.orders.get("4001").tcIcData;
        assertNotNull(tc);
        assertTrue(tc, tc.contains("9F270140") && tc.endsWith("8A023030"));
        // Nothing is left pending on the device once the payment is done.
        assertEquals(null, device.pending);
    }

    @Test
    public void contactlessCardChecksOutAndPays() throws Exception {
        paysAtHost(new Runnable() {
            @Override
            public void run() {
                device.tap();
            }
        }, "11");
        assertEquals(null, device.pending);
    }

    @Test
    public void stripeCardChecksOutWithPinAndPays() throws Exception {
        // The service code is changed on the card the device presents, before the swipe.
        device.card.serviceCode = "101";
        paysAtHost(new Runnable() {
            @Override
            public void run() {
                device.swipe();
            }
        }, "0");
    }

    @Test
    public void pendingOfflineApprovalReachesThePage() throws Exception {
        // Drives the device service directly, as a client would, to leave an approved offline
        // purchase unconfirmed on the device before the paged payment starts.
        DeviceService service = DeviceService.Stub.asInterface(device.onBind(null));
        service.login(new Intent(), null);
        device.insert();
        ICCardReader reader = ICCardReader.Stub.asInterface(service.getICCardReader("USERCARD"));
        assertTrue(reader.powerUp(new Intent()));
        // An offline purchase the card approved and the client never confirmed.
        EMVL2Handler emv = EMVL2Handler.Stub.asInterface(reader.getEMVL2Handler());
        assertTrue(emv.startProcess(new Intent().putExtra("transType", 0).putExtra("amount", "300").putExtra("orderId", "4002")));
        // Order 4002 is registered after startProcess but before the next payment, which is when
        // the pending approval reaches the host.
        PayHost.Order offline = order("4002", 300);
        UmsMposActivity activity = swipePage(order("4001", 2000));
        device.insert();
        waitFor(showing(activity, ElectricSignatureMsgFragment.class));
        assertTrue(offline.tcIcData, offline.tcIcData.contains("9F270140"));
        // The 300 purchase shows in the card's balance, and nothing stays pending.
        assertEquals(4700, device.card.ecBalance);
        assertEquals(null, device.pending);
    }

    @Test
    public void paperSlipIsPrintedOnTheDevicesPrinter() throws Exception {
        // Asks for a paper voucher, so printed receives the slip text, which carries the order id
        // 4001.
        extraData = ",\"voucherType\":\"paperType\",\"consumerPhone\":\"13812345678\"";
        paysAtHost(new Runnable() {
            @Override
            public void run() {
                device.insert();
            }
        }, "10");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !device.printed.isEmpty();
            }
        });
        assertTrue(device.printed.get(0), device.printed.get(0).contains("订单号:4001"));
    }

    @Test
    public void apduThroughIccCommandTaskReadsTheCardsMemory() throws Exception {
        // Four known bytes are placed at offset 0x10 of the card's memory for the read to return.
        System.arraycopy(new byte[]{(byte) 0xA1, (byte) 0xB2, (byte) 0xC3, (byte) 0xD4}, 0, device.card.memory, 0x10, 4);
        final Host delegate = new Host(app);
        NativeSwipeICCServiceDriver driver = new NativeSwipeICCServiceDriver(app);
        driver.setUMSSwipeDelegate(delegate);
        // The arguments are null. The test then waits for onDeviceConnected before sending any
        // frame.
        driver.startBluetooth(null, null);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return delegate.connected;
            }
        });
        // The first frame has op 1 and no data, so its length is 9 bytes: STX, two LEN bytes,
        // terminal ID, op, CMD, SUB_CMD, ETX and LRC. The card is inserted only after this frame
        // is sent.
        driver.sendApdu(frame(1, new byte[0]), 9);
        device.insert();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return delegate.apdu.get() != null;
            }
        });
        delegate.apdu.set(null);
        // Four zero bytes, then the APDU 00 B0 01 00 04; with these 9 data bytes the frame is 9 +
        // 9 = 18 bytes long.
        byte[] read = {0, 0, 0, 0, 0x00, (byte) 0xB0, 0x01, 0x00, 0x04};
        driver.sendApdu(frame(5, read), 9 + read.length);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return delegate.apdu.get() != null;
            }
        });
        // The answer frame starts with STX and echoes E1 with op 05, CMD 2F and SUB_CMD 01. It
        // carries A1B2C3D4, the bytes written at 0x10, followed by 9000 and then ETX.
        assertTrue(delegate.apdu.get(), delegate.apdu.get().startsWith("02") && delegate.apdu.get().contains("E1052F01"
                + "3030" + "000006A1B2C3D49000" + "03"));
        // A frame for another terminalID than the gas card's E1 is answered too.
        delegate.apdu.set(null);
        // Terminal ID 01 replaces E1, and the LRC is 01^01^2F^01 = 2E. The check follows without
        // waitFor, so the answer must be set by the time sendApdu returns.
        driver.sendApdu("02000401012F01032E", 9);
        assertNotNull(delegate.apdu.get());
    }

    /** A request frame: STX, LEN (decimal digits), terminalID E1 op, CMD, SUB_CMD, DATA, ETX, LRC. */
    private static String frame(int op, byte[] data) {
        // LEN counts the data plus the four header bytes, written as four decimal digits: a 9-byte
        // APDU gives 0013 and no data gives 0004.
        StringBuilder hex = new StringBuilder("02").append(String.format("%04d", data.length + 4)).append(String.format("E1%02X2F01", op));
        // The LRC is the XOR of the header and data bytes, with STX, LEN and ETX left out. With op
        // 1 and no data, E1^01^2F^01 = CE, so frame(1, empty) is 020004E1012F0103CE.
        byte lrc = (byte) (0xE1 ^ op ^ 0x2F ^ 0x01);
        for (byte b : data) {
            hex.append(String.format("%02X", b));
            lrc ^= b;
        }
        return hex.append("03").append(String.format("%02X", lrc)).toString();
    }

    /** A host app's reader delegate; APDU answers are built against its Context. */
    static class Host extends ContextWrapper implements UMSSwipeICCDelegate {
        /**
         * Volatile, so a write on any thread is seen by the reads in waitFor.
         */
        volatile boolean connected;
        /**
         * Holds the latest APDU answer or an error text; the test clears it to null before each
         * frame it waits on.
         */
        final AtomicReference<String> apdu = new AtomicReference<>();

        Host(Context base) {
            super(base);
        }

        /**
         * The delegate wraps the app and gives itself as the driver's Context.
         */
        @Override public Context getDriverContext() { return this; }
        @Override public void onDeviceConnected() { connected = true; }
        @Override public void onReturnApduResult(boolean success, String apdu, int length) { this.apdu.set(apdu); }
        @Override public void onDeviceDisconnected() { }
        @Override public void onDevicePlugged() { }
        @Override public void onDeviceUnplugged() { }
        @Override public void onNoDeviceDetected() { }
        @Override public void onPowerDown() { }
        @Override public void onBatteryLow(UMSSwipeBasic.BatteryStatus status) { }
        /**
         * Errors also fill apdu, so a failed exchange ends the wait and its message shows in the
         * failed assertion.
         */
        @Override public void onError(UMSSwipeBasic.ErrorCode errorCode, String message) { apdu.set("error " + message); }
        @Override public void onReturnCheckDeviceResult(boolean success) { }
        @Override public void onReturnDeviceInfo(Hashtable<String, String> data) { }
        @Override public void onReturnKsn(Hashtable<String, String> data) { }
        @Override public void onReturnAuthenticateDeviceResult(String result, String data) { }
        @Override public void onReturnUpgradeFirmwareProgress(UMSSwipeBasic.UpgradeFirmwareInfo info, String progress) { }
        @Override public void onWaitingForCard() { }
        @Override public void onStartPboc() { }
        @Override public void onDisplayText(String text) { }
        @Override public void onReturnCheckCardResult(UMSSwipeBasic.CheckCardResult result, Hashtable<String, String> data) { }
        @Override public void onReturnPAN(String pan) { }
        @Override public void onReturnPINResult(UMSSwipeBasic.PINResult result, String ksn, String encPin) { }
        @Override public void onRequestSelectApplication(ArrayList<String> appList) { }
        @Override public void onRequestOnlineProcess(Hashtable<String, String> data) { }
        @Override public void onReturnTransactionResult(UMSSwipeBasic.TransactionResult result, Hashtable<String, String> data) { }
        @Override public void onReturnConfirmDCCAgreementResult(String result) { }
        @Override public void onReturnOfflineInquiry(Hashtable<String, Object> data) { }
        @Override public void onReturnGetOfflineTransactionInfoResult(Hashtable<String, String> data) { }
        @Override public void onReturnGetOfflineTransactionsResult(int count, ArrayList<Hashtable<String, String>> transactions) { }
        @Override public void onReturnUpdateAIDResult(boolean success) { }
        @Override public void onReturnUpdateRIDResult(boolean success) { }
        @Override public void onReturnPowerOnIccResult(boolean success, String ksn, String atr, int atrLength) { }
        @Override public void onReturnPowerOffIccResult(boolean success) { }
        @Override public void onReturnPrintInfoResult(UMSSwipeBasic.PrintInfoResult result) { }
    }
}
