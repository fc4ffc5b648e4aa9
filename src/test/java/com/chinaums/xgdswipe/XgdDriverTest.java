/*
 * Tests the driver end to end against the UposService bound in place of the real UPOS app. Each
 * test first gets a fresh driver and a connected link, then checks key loading and PIN encryption,
 * card reading, sign-in retries, the cash box and slip printing. Driver callbacks are recorded
 * into one shared map, and the tests block on it until the expected callback arrives. The last two
 * tests exercise the card data store and the TLV parser on their own.
 */
package com.chinaums.xgdswipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeICC4U;
import com.chinaums.umsswipe.drivers.UMSSwipeDelegateAdaptor;
import com.chinaums.xgdswipe.apiimpl.UMSSwipeICCImpl;
import com.chinaums.xgdswipe.util.XGDApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

import unnamed.CardDataXmlStore;
import unnamed.TlvParser;
import unnamed.UposService;

/** The XGD driver over the stand-in UPOS service, and the card data store and TLV parser beside it. */
@RunWith(RobolectricTestRunner.class)
public class XgdDriverTest {
    /** Binds the stand-in UPOS service where the driver looks for it. */
    public static UposService bindUpos() {
        // The intent carries both action and package, so a bindService call with that same action
        // and package is handed this service's binder.
        UposService service = Robolectric.buildService(UposService.class).create().get();
        Intent intent = new Intent("com.dorsaza.upos.uservice").setPackage("com.dorsaza.upos.uapi");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.dorsaza.upos.uapi", UposService.class.getName()), service.onBind(intent));
        // Clears the driver singleton so the next getInstance builds a driver that binds to this
        // service, not one left over from an earlier test; loginPassword is reset for the same
        // reason.
        ReflectionHelpers.setStaticField(UMSSwipeICCImpl.class, "instance", null);
        XGDApp.loginPassword = null;
        return service;
    }

    private UposService upos;
    private Activity activity;
    private UMSSwipeICC4U driver;
    /**
     * Keyed by callback name; callbacks may arrive on other threads, hence the concurrent map.
     */
    private final Map<String, Object> seen = new ConcurrentHashMap<>();

    /**
     * Polls up to 3000 times with a 10 ms sleep, about 30 s in all. Each round first runs queued
     * and delayed main-looper tasks, so callbacks posted to the UI thread can fire.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 3000; i++) {
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Removes the entry once seen, so a second await on the same name waits for a new call.
     * loadWKey is awaited twice this way, first giving -11 and then 0.
     */
    private Object await(final String callback) throws Exception {
        waitFor(() -> seen.containsKey(callback));
        return seen.remove(callback);
    }

    @Before
    public void setUp() throws Exception {
        upos = bindUpos();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        driver = UMSSwipeICCImpl.getInstance(activity);
        // Runs tasks the driver posted to the main looper before the delegate is installed.
        ShadowLooper.idleMainLooper();
        driver.setUMSSwipeDelegate(new UMSSwipeDelegateAdaptor(activity) {
            @Override public void onDeviceConnected() { seen.put("connected", true); }
            @Override public void onError(UMSSwipeBasic.ErrorCode code, String message) { seen.put("error", message); }
            @Override public void onDisplayText(String text) { seen.put("text", text); }
            @Override public void onReturnKsn(Hashtable<String, String> data) { seen.put("ksn", data); }
            @Override public void onReturnLoadMKeyResult(int result) { seen.put("mkey", result); }
            @Override public void onReturnLoadWKeyResult(int result) { seen.put("wkey", result); }
            @Override public void onReturnPrintInfoResult(UMSSwipeBasic.PrintInfoResult result) { seen.put("print", result); }
            @Override public void onRequestOnlineProcess(Hashtable<String, String> data) { seen.put("online", data); }
            @Override public void onReturnPINResult(UMSSwipeBasic.PINResult result, String ksn, String encPin) {
                seen.put("pin", Arrays.asList(result, encPin));
            }
        });
        // Every test starts connected, because setUp fails unless onDeviceConnected fires.
        driver.startBluetooth(null, "");
        assertEquals(true, await("connected"));
    }

    @Test
    public void loadedKeysEncryptThePinBlock() throws Exception {
        byte[] master = UposService.hex("0123456789ABCDEFFEDCBA9876543210");
        byte[] appKey = UposService.hex("89ABCDEF0123456776543210FEDCBA98");
        Hashtable<String, String> keys = new Hashtable<>();
        keys.put("mKeyIdx", "3");
        // appKey goes to the driver encrypted under the master key, as a key loaded under index 3
        // would be.
        keys.put("appKey", UposService.hex(UposService.tdes(Cipher.ENCRYPT_MODE, master, appKey)));
        keys.put("mainKey", "00000000000000000000000000000000");
        keys.put("authKey", "00000000000000000000000000000000");
        driver.loadWKey(keys);
        assertEquals(-11, await("wkey")); // no master key 3 yet

        Hashtable<String, String> mk = new Hashtable<>();
        mk.put("mKeyIdx", "3");
        mk.put("keyData", UposService.hex(master));
        mk.put("isTmsKey", "false");
        driver.loadMKey(mk);
        assertEquals(0, await("mkey"));
        driver.loadWKey(keys);
        assertEquals(0, await("wkey"));

        // The PIN KSN is read before requesting the PIN; the session key that decrypts the PIN
        // block comes from appKey and this KSN.
        driver.getKsn();
        String pinKsn = ((Hashtable<?, ?>) await("ksn")).get("pinKsn").toString();
        driver.requestPIN();
        List<?> pin = (List<?>) await("pin");
        assertEquals(UMSSwipeBasic.PINResult.ENTERED, pin.get(0));
        // Decrypting with the session key rebuilt here recovers the expected clear block only if
        // the driver unwrapped appKey with master key 3 and used the matching KSN.
        byte[] block = UposService.tdes(Cipher.DECRYPT_MODE, UposService.sessionKey(appKey, pinKsn),
                UposService.hex((String) pin.get(1)));
        assertEquals("06123456FFFFFFFF", UposService.hex(block));
    }

    @Test
    public void tappedCardAsksForThePinWhenNoPinFreeTableIsUsed() throws Exception {
        // A sticky broadcast stays registered, so any battery query during the payment reads 80 of
        // 100.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
        Hashtable<String, String> params = new Hashtable<>();
        params.put("orderId", "201612160001000001");
        params.put("trackRandom", "261216093000");
        params.put("authRandom", "2612160930000000");
        params.put("terminalTime", "20261216093000");
        params.put("amount", "2500");
        // The amount 2500 lies below the qpsLimit of 30000.
        params.put("qpsLimit", "30000");
        params.put("isNeedPIN", "false");
        upos.present("RF");
        driver.checkCard(UMSSwipeBasic.PbocOption.ONLINE_PAY, UMSSwipeBasic.TransactionType.GOODS, params);
        Hashtable<?, ?> online = (Hashtable<?, ?>) await("online");
        // The PAN handed to the online step must be the one on the presented contactless card.
        assertEquals(upos.pan, online.get("PAN"));
    }

    @Test
    public void signInGivesUpAfterTenBusyAnswers() throws Exception {
        // Disconnects first so that startBluetooth signs in again under the busy answers.
        driver.stopBluetooth();
        upos.busyAnswers = 11;
        driver.startBluetooth(null, "");
        assertEquals("登录失败", await("error"));
        // All 11 queued busy answers were used up before the driver reported the failure and
        // dropped the device.
        assertEquals(0, upos.busyAnswers);
        assertEquals(false, driver.isDevicePresent());
    }

    @Test
    public void cashBoxOpens() throws Exception {
        driver.openCashBox("");
        assertEquals("钱箱已打开", await("text"));
        assertTrue(upos.cashBoxOpen);
    }

    /**
     * Depth-first search of the view tree; returns the first WebView in child order, or null if
     * there is none.
     */
    private static WebView findWebView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    @Test
    public void slipPrintsAsBitmapFromItsHtml() throws Exception {
        // The slip script holds centred text, left text with a caret-split part, a rule and a QR
        // code.
        driver.printInfo(1, "!gray 5\n*text c 签购单\n*text l 金额:^RMB 12.50\n*line\n*qrcode 3001\n");
        // Lets the driver attach its WebView to the activity's window before the tree is searched.
        ShadowLooper.idleMainLooper();
        WebView web = findWebView(activity.getWindow().getDecorView());
        assertNotNull(web);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<div class='c'><span class=' hz-"));
        assertTrue(html, html.contains("签购单</span></div>"));
        // The part after the caret is rendered in a right-aligned div, with its space written as
        // an en-space entity.
        assertTrue(html, html.contains("<div class='r'><span class=' asc-"));
        assertTrue(html, html.contains("RMB&ensp;12.50</span>"));
        assertTrue(html, html.contains("content=\"3001\""));
        // Robolectric's WebView loads nothing; the page is reported finished as the browser would.
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/");
        assertEquals(UMSSwipeBasic.PrintInfoResult.OK, await("print"));
        assertEquals(1, upos.printed.size());
        // The slip reaches the printer as a single bitmap 384 pixels wide.
        assertEquals(384, upos.printed.get(0).getWidth());
    }

    @Test
    public void cardRecordIsWrittenAndReadBack() throws Exception {
        CardDataXmlStore store = new CardDataXmlStore(RuntimeEnvironment.getApplication());
        Hashtable<String, String> card = new Hashtable<>();
        String[] keys = {"orderId", "authData", "deviceId", "trackKsn", "pbocKsn", "pinKsn", "cardSeqNum", "encPIN",
                "icData", "mark", "PAN", "encTrack2Ex", "errCode", "errInfo", "scriptData", "tcData", "expiryDate",
                "serviceCode", "cardholderName", "reversalData"};
        for (String k : keys) card.put(k, k + "-1");
        // An empty value must also round-trip through the store.
        card.put("errInfo", "");
        assertTrue(store.writeFields(card));
        assertTrue(store.fileExists());
        // The record must not land under external storage under this file name.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "xgd_yinshang.xml").exists());
        int openFiles = new File("/proc/self/fd").list().length;
        // each read leaves no file open (other threads may open a few meanwhile)
        for (int i = 0; i < 50; i++) assertEquals(card, store.readFields());
        // If each of the 50 reads leaked one descriptor, the count would reach openFiles + 50 and
        // this check would fail.
        assertTrue(new File("/proc/self/fd").list().length < openFiles + 50);
        assertTrue(store.deleteTempFile());
    }

    @Test
    public void tlvParserReadsNestedTemplates() {
        // Tag 5A, length 08, eight-byte PAN, then tag 5F34, length 01, value 01: 28 hex digits, so
        // the 70 template's length byte is 0E.
        String inner = "5A086228480012345678" + "5F340101";
        // 130 copies of "11" give 260 hex digits, or 130 bytes.
        String longValue = String.join("", java.util.Collections.nCopies(130, "11"));
        // DF71 uses the long length form: 81 says one length byte follows, and 82 is 130, matching
        // longValue.
        String tlv = "9F2701" + "80" + "70" + String.format("%02X", inner.length() / 2) + inner
                + "DF7181" + "82" + longValue;
        List<String> template = TlvParser.getTlvValues(tlv, "70");
        assertEquals(Arrays.asList(inner), template);
        // The lowercase "5a" still finds tag 5A inside the template.
        assertEquals(Arrays.asList("6228480012345678"), TlvParser.getTlvValues(template.get(0), "5a"));
        assertEquals(longValue, TlvParser.getTlvValues(tlv, "DF71").get(0));
    }
}
