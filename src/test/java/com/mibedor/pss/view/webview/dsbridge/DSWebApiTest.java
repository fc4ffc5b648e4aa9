/*
 * Calls the DSBridge interface of DSWebActivity, and of DSSecondWebActivity and BLDSWebActivity
 * when a test opens them, by reflection in the same way page script does. Each call is followed to
 * its effect: a print job on a local NetworkPrinter, an RFID service, a payment plugin screen, a
 * scanner or camera activity, or a speech dialog. setUp builds the home page, finds the DWebView
 * under rootview and keeps its bridge; tests that move to another page replace view and bridge so
 * call() then goes there. Immediate answers are parsed from call()'s JSON return value, and
 * asynchronous ones are read from the last script evaluated on the DWebView. Tests that need
 * device state set it up first and then run setUp again.
 */
package com.mibedor.pss.view.webview.dsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.pss.R;
import com.mibedor.pss.activity.LoginFlowTest;
import com.mibedor.pss.activity.ZBarScanNewActivity;
import com.mibedor.pss.ui.ScannersTest;
import com.mibedor.pss.view.webview.LegacyWebTest;
import com.mibedor.pss.rfid.XbRFIDHelperTest;
import com.mibedor.pss.utils.printer.InkBitmap;
import com.mibedor.pss.utils.printer.InkCanvas;
import com.mibedor.pss.utils.printer.InkPaint;
import com.mibedor.pss.utils.printer.PrintJobText;

import com.chinaums.mposplugin.activity.UmsMposActivity;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import netprinter.NetworkPrinter;
import payhost.PayHost;
import talrovikservice.TalrovikRfidService;

import org.json.JSONArray;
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
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;
import java.util.List;

import wendu.dsbridge.DWebView;

/** The web home's DSBridge API, called as the page's script calls it, down to the stand-in devices. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {InkCanvas.class, InkPaint.class, InkBitmap.class})
public class DSWebApiTest {
    // Holds the printer's job folder and the photo file used by the picker test.
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    // Current page, its web view and the bridge object call() invokes; all three are reassigned
    // when a test moves to another page.
    private DSWebActivity web;
    private DWebView view;
    private Object bridge;

    @Before
    public void setUp() throws Exception {
        Intent home = new Intent().putExtra("web_url", "http://127.0.0.1:1/mobile_mmp/html/pages/index/index.html")
                .putExtra("web_show_title", false).putExtra("web_show_bootom", false);
        web = Robolectric.buildActivity(DSWebActivity.class, home).setup().get();
        view = LoginFlowTest.find((ViewGroup) web.findViewById(R.id.rootview));
        // The bridge is taken from the shadow's registered interfaces under DWebView.BRIDGE_NAME,
        // and its methods are reached by reflection in call().
        bridge = shadowOf(view).getJavascriptInterface(DWebView.BRIDGE_NAME);
    }

    /** The call the page's script makes: dsBridge.call(method, data[, callback]). */
    private JSONObject call(String method, Object data) throws Exception {
        // call(String, String) is looked up on the bridge's runtime class; the second string is
        // the argument JSON.
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        // The arguments carry data plus _dscbstub "cb", so asynchronous answers come back as
        // window._dsbComplete("cb", ...), which the tests match on; the immediate return value is
        // parsed as JSON for its code.
        return new JSONObject((String) call.invoke(bridge, method,
                new JSONObject().put("data", data).put("_dscbstub", "cb").toString()));
    }

    @Test
    public void saleTicketFromThePageIsPrintedOnTheReceiptPrinter() throws Exception {
        try (NetworkPrinter printer = new NetworkPrinter(0, tmp.newFolder("jobs"))) {
            // Both families read printA, which points at this test's printer.
            PreferenceUtils.setPrefString(web, "printA", "127.0.0.1:" + printer.getPort());
            // family 1 (Postek), then family 0 (PrintUtil); the page sends companyName, which family 0 draws as a text line;
            // a third order without pay ways prints none of the last one's
            for (int n = 1; n <= 3; n++) {
                // Pass 1 uses model 1, and passes 2 and 3 use model 0.
                PreferenceUtils.setPrefInt(web, "printAModel", n == 1 ? 1 : 0);
                // The third order gets its own number so its job can be told apart from the
                // earlier ones.
                JSONObject order = new JSONObject().put("orderNo", n < 3 ? "SO7788" : "SO7789").put("qty", 1).put("allAmount", 299)
                        .put("tagPriceAmount", 399).put("salePriceAmount", 299).put("remainAmount", 0).put("partsAmount", 0)
                        .put("amount", 299).put("shopName", "演示店").put("assistantName", "王五").put("companyName", "示例公司")
                        .put("orderDtls", new JSONArray("[{\"itemCode\":\"I001\",\"itemName\":\"鞋1\",\"colorNo\":\"C1\",\"sizeNo\":\"38\",\"tagPrice\":399,\"salePrice\":299,\"settlePrice\":299,\"qty\":1,\"amount\":299}]"));
                // Only the first two orders carry a pay way list.
                if (n < 3) {
                    order.put("orderPaywayList", new JSONArray("[{\"payName\":\"现金\",\"amount\":299}]"));
                }
                // gDataStr holds the order data as a JSON string inside the page object, not as a
                // nested object.
                JSONObject page = new JSONObject().put("gDataStr", new JSONObject().put("orders", new JSONArray().put(order)).put("customerCards", new JSONArray()).toString())
                        .put("type", "2").put("isPrint", "1").put("urlOrCode", "");
                // Code 0 is the bridge's immediate answer; the printing itself happens later.
                assertEquals(0, call("printSaleList", page).getInt("code"));
                // One-slot array so the await lambda can hand the job bytes out.
                byte[][] job = new byte[1][];
                // The printer counts jobs across all passes, so pass n waits for job number n; the
                // final copy lets the lambda use it.
                final int jobNo = n;
                LoginFlowTest.await(() -> {
                    // Confirms any dialog the util shows before printing, so the job is not held
                    // back.
                    AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
                    if (ask != null && ask.isShowing()) {
                        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                    }
                    return (job[0] = printer.awaitJob(jobNo, 50)) != null;
                });
                String texts = PrintJobText.read(job[0]).toString();
                // The third job must not contain the cash pay name, which shows that pay ways from
                // the earlier order are not carried over.
                assertTrue(texts, texts.contains(n < 3 ? "SO7788" : "SO7789") && texts.contains("C1-38") && (n < 3 || !texts.contains("现金")));
            }
        }
    }

    // Turns hex text into bytes, two digits per byte, so "0aff" gives 0x0a and 0xff (-1 as a Java
    // byte); an odd trailing digit is dropped because the length is halved with integer division.
    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    @Test
    public void rfidFromThePageInitialisesScansAndHandsTagsToThePage() throws Exception {
        // The page setUp already built is finished, so the one rebuilt below is the only live
        // page.
        web.finish();
        // The PDA model is set before the home is rebuilt.
        ShadowBuild.setModel("PDA");
        TalrovikRfidService service = new TalrovikRfidService();
        // Registers one tag whose EPC is XbRFIDHelperTest.EPC, the value the scan assertion looks
        // for.
        service.addTag(hex(XbRFIDHelperTest.EPC), hex("E28011002000111122223333"),
                hex("12345678"));
        // The service runs before the page is built and is stopped in finally, even when an await
        // fails.
        service.start(RuntimeEnvironment.getApplication());
        try {
            setUp();
            call("startInitRfid", null);
            // startInitRfid answers through callback cb, with "1" as the first value.
            LoginFlowTest.await(() -> String.valueOf(shadowOf(view).getLastEvaluatedJavascript()).startsWith("window._dsbComplete(\"cb\",\"1\""));
            call("startRfidScan", null);
            // Tags reach the page as a getRfid message through _handleMessageFromNative, not
            // through the callback.
            LoginFlowTest.await(() -> String.valueOf(shadowOf(view).getLastEvaluatedJavascript()).contains(XbRFIDHelperTest.EPC));
            assertTrue(shadowOf(view).getLastEvaluatedJavascript().startsWith("window._handleMessageFromNative({\"method\":\"getRfid\""));
            call("closeRfidScan", null);
            // The scan is closed before the reader is released.
            call("releaseRfid", null);
        } finally {
            service.stop();
        }
    }

    @Test
    public void cardPaymentFromThePageRunsThePluginUpToTheCardReader() throws Exception {
        web.finish();
        PayHost host = new PayHost();
        // The port returned by host.start(0) is published as the front.port property before the
        // page is built.
        System.setProperty("front.port", String.valueOf(host.start(0)));
        // A second location property is set before the home is rebuilt.
        System.setProperty("baidu.location", "31.230416,121.473701");
        try {
            // Written before setUp so the rebuilt home reads it.
            PreferenceUtils.setPrefInt(RuntimeEnvironment.getApplication(), "mmp_open_epos_pay", 1);
            setUp();
            ShadowLooper.idleMainLooper();
            // params is itself a JSON string holding business_id and a data object with the amount
            // and order id.
            JSONObject pay = new JSONObject().put("type", "1").put("params",
                    "{\"business_id\":\"ums.trade.pay.wo8y2lsu\",\"data\":{\"amount\":\"100\",\"merOrderId\":\"M9\"}}");
            assertEquals(0, call("mobileUnionpay", pay).getInt("code"));
            // The call only starts UmsMposActivity; the test captures the intent and builds the
            // activity from it.
            Intent plugin = shadowOf(web).getNextStartedActivity();
            assertEquals(UmsMposActivity.class.getName(), plugin.getComponent().getClassName());
            UmsMposActivity pages = Robolectric.buildActivity(UmsMposActivity.class, plugin).setup().get();
            // Waits until the plugin has inflated its confirm button.
            LoginFlowTest.await(() -> pages.findViewById(com.chinaums.mposplugin.R.id.confirm) != null);
            pages.findViewById(com.chinaums.mposplugin.R.id.confirm).performClick();
            // the swipe page asks which card reader to use
            String title = web.getString(com.chinaums.mposplugin.R.string.umsmpospi_selectMachineType);
            // The test passes once a showing AlertDialog's message equals the plugin's
            // select-machine-type string.
            LoginFlowTest.await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog
                    && d.isShowing() && title.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))));
        } finally {
            host.stop();
        }
    }

    @Test
    public void cameraScanFromThePageReturnsTheCode() throws Exception {
        // type 0 with codeType 0 must open ZBarScanNewActivity.
        call("openNewScan", new JSONObject().put("type", 0).put("codeType", 0));
        Intent scan = shadowOf(web).getNextStartedActivity();
        assertEquals(ZBarScanNewActivity.class.getName(), scan.getComponent().getClassName());
        ZBarScanNewActivity scanner = Robolectric.buildActivity(ZBarScanNewActivity.class, scan).setup().get();
        // ScannersTest.field reads private fields: first the QR view from the activity, then the
        // Camera from that view.
        Object preview = ScannersTest.field(scanner, ZBarScanNewActivity.class, "mQRCodeView");
        Camera camera = (Camera) ScannersTest.field(preview, QRCodeView.class, "mCamera");
        // A frame showing the barcode is fed to the preview callback, as the camera would deliver
        // it.
        shadowOf(camera).invokePreviewCallback(ScannersTest.portraitBarcodeFrameOf("6931234567892", camera));
        LoginFlowTest.await(() -> String.valueOf(shadowOf(view).getLastEvaluatedJavascript())
                .startsWith("window._dsbComplete(\"cb\",\"6931234567892\""));
        // After a successful read the scanner closes itself.
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void cameraPhotoFromThePageReachesItAsBase64() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        call("openCamera", new JSONObject().put("key", "1").put("count", "1"));
        // key 1 with count 1 goes straight to a camera intent, unlike key 0 in the picker test.
        Intent camera = shadowOf(web).getNextStartedActivityForResult().intent;
        // the camera app writes the photo where it was asked to
        android.net.Uri photo = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        java.nio.file.Files.write(java.nio.file.Paths.get(photo.getPath()), "camera photo".getBytes());
        // No data intent comes back, so the photo must be read from the EXTRA_OUTPUT path.
        shadowOf(web).receiveResult(camera, android.app.Activity.RESULT_OK, null);
        LoginFlowTest.await(() -> String.valueOf(shadowOf(view).getLastEvaluatedJavascript()).contains("base64,Y2FtZXJhIHBob3Rv"));
    }

    @Test
    public void cameraLeftWithoutAPhotoAnswersThePage() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // on the home and on the second page
        call("openCamera", new JSONObject().put("key", "1").put("count", "1"));
        Intent camera = shadowOf(web).getNextStartedActivityForResult().intent;
        shadowOf(web).receiveResult(camera, android.app.Activity.RESULT_CANCELED, null);
        // A cancelled camera answers the callback with the string "[]", so the page is not left
        // waiting.
        assertEquals("window._dsbComplete(\"cb\",\"[]\")", shadowOf(view).getLastEvaluatedJavascript());
        DSSecondWebActivity second = Robolectric.buildActivity(DSSecondWebActivity.class,
                new Intent().putExtra("web_url", "http://127.0.0.1:1/second.html")).setup().get();
        // view and bridge now point at the second page, so call() goes there.
        view = find(second.getWindow().getDecorView());
        bridge = shadowOf(view).getJavascriptInterface(DWebView.BRIDGE_NAME);
        call("openCamera", new JSONObject().put("key", "1").put("count", "1"));
        camera = shadowOf(second).getNextStartedActivityForResult().intent;
        shadowOf(second).receiveResult(camera, android.app.Activity.RESULT_CANCELED, null);
        assertEquals("window._dsbComplete(\"cb\",\"[]\")", shadowOf(view).getLastEvaluatedJavascript());
    }

    @Test
    public void photosPickedFromThePageReachItThoughOneIsGone() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // One real file in the temporary folder, plus a second path that is never created.
        java.io.File photo = tmp.newFile("a.jpg");
        java.nio.file.Files.write(photo.toPath(), "camera photo".getBytes());
        // key 0 with count 2 first shows a chooser dialog, and item 1 opens the photo picker.
        call("openCamera", new JSONObject().put("key", "0").put("count", "2"));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent picker = shadowOf(web).getNextStartedActivityForResult().intent;
        // Both paths are listed under SELECTED_PHOTOS; the missing one must not stop the existing
        // photo reaching the page.
        shadowOf(web).receiveResult(picker, android.app.Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS",
                new java.util.ArrayList<>(java.util.Arrays.asList(photo.getPath(), tmp.getRoot() + "/gone.jpg"))));
        LoginFlowTest.await(() -> String.valueOf(shadowOf(view).getLastEvaluatedJavascript()).contains("base64,Y2FtZXJhIHBob3Rv"));
    }

    @Test
    public void pagesOpenedWithoutAUrlSurviveAResume() {
        // Built from an empty intent, so there is no web_url; pausing and resuming must not throw.
        Robolectric.buildActivity(DSWebActivity.class, new Intent()).setup().pause().resume();
        Robolectric.buildActivity(DSSecondWebActivity.class, new Intent()).setup().pause().resume();
    }

    @Test
    public void homePageGetsNoAccessToTheDevicesFiles() {
        // the pages come from the server (photos reach them as base64); no job loads a file:// page
        assertFalse(view.getSettings().getAllowFileAccess());
        // Universal access from file URLs must also be off.
        assertFalse(view.getSettings().getAllowUniversalAccessFromFileURLs());
    }

    @Test
    public void paymentThePluginCannotReadAnswersThePageWithTheFailure() throws Exception {
        // params that is not JSON; the failure must reach the callback with an errorMsg.
        call("mobileUnionpay", new JSONObject().put("type", "1").put("params", "not json"));
        LoginFlowTest.await(() -> String.valueOf(shadowOf(view).getLastEvaluatedJavascript()).startsWith("window._dsbComplete(\"cb\",")
                && shadowOf(view).getLastEvaluatedJavascript().contains("errorMsg"));
    }

    @Test
    public void positionFromThePageIsTheDevicePosition() throws Exception {
        // The same coordinates the shared helper compares.
        System.setProperty("amap.location", "31.230416,121.473701");
        call("getPositionData", null);
        // Here the answer arrives through the cb callback rather than as a javascript: URL.
        LegacyWebTest.assertPageGetsThePosition(() -> shadowOf(view).getLastEvaluatedJavascript(), "window._dsbComplete(\"cb\",");
    }

    @Test
    public void customServicePageOpensWithItsTitleAndClosesFromItsOwnScript() throws Exception {
        call("openCustomService", new JSONObject().put("url", "http://127.0.0.1:1/service.html").put("title", "在线客服"));
        Intent service = shadowOf(web).getNextStartedActivity();
        // openCustomService starts BLDSWebActivity with the given URL and title.
        assertEquals(BLDSWebActivity.class.getName(), service.getComponent().getClassName());
        BLDSWebActivity page = Robolectric.buildActivity(BLDSWebActivity.class, service).setup().get();
        // The title value passed in is shown in the page's title view.
        assertEquals("在线客服", ((android.widget.TextView) page.findViewById(R.id.title)).getText().toString());
        view = find(page.getWindow().getDecorView());
        bridge = shadowOf(view).getJavascriptInterface(DWebView.BRIDGE_NAME);
        // The service page's bridge answers playAlarmSound with code 0, as the home's bridge does.
        assertEquals(0, call("playAlarmSound", null).getInt("code"));
        // closeCurrentWebview finishes the service page itself.
        call("closeCurrentWebview", null);
        assertTrue(page.isFinishing());
    }

    /** Answers the speech dialog (the recogniser stand-in takes the words as typed text). */
    private void say(String words) throws Exception {
        // Waits until the speech dialog is showing.
        LoginFlowTest.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog speak = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(speak).getView()).setText(words);
        // The words are put into the dialog's EditText before the positive click.
        speak.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void speechOnTheHomeAndOnTheSecondPageReturnsTheDictatedText() throws Exception {
        call("openSpeechRecognize", null);
        say("红色38码");
        LoginFlowTest.await(() -> String.valueOf(shadowOf(view).getLastEvaluatedJavascript()).startsWith("window._dsbComplete(\"cb\",\"红色38码\""));

        // openAndroidSecondWebview takes the URL as plain data, not as an object.
        call("openAndroidSecondWebview", "http://127.0.0.1:1/second.html");
        Intent second = shadowOf(web).getNextStartedActivity();
        assertEquals(DSSecondWebActivity.class.getName(), second.getComponent().getClassName());
        // The second page is built from the captured intent.
        DSSecondWebActivity page = Robolectric.buildActivity(DSSecondWebActivity.class, second).setup().get();
        view = find(page.getWindow().getDecorView());
        bridge = shadowOf(view).getJavascriptInterface(DWebView.BRIDGE_NAME);
        // The second page loads the URL it was handed.
        assertEquals("http://127.0.0.1:1/second.html", shadowOf(view).getLastLoadedUrl());
        assertEquals(0, call("playAlarmSound", null).getInt("code"));
        call("openSpeechRecognize", null);
        say("黑色");
        LoginFlowTest.await(() -> String.valueOf(shadowOf(view).getLastEvaluatedJavascript()).startsWith("window._dsbComplete(\"cb\",\"黑色\""));
    }

    // Depth-first search for the first DWebView in child order, or null; used for pages built
    // after setUp.
    private static DWebView find(android.view.View v) {
        if (v instanceof DWebView) {
            return (DWebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                DWebView found = find(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
