/*
 * Exercises the WebActivity and BLWebActivity hosts and the BLJavaScriptInterfaceObj registered
 * under BLWebView.JS_BRIDGE, calling bridge methods directly as page script would. login() writes
 * the preferences a logged-in session leaves behind, find and webView walk the window to its
 * WebView, and bridge() takes the registered object from the WebView's shadow. Answers that the
 * bridge hands back as javascript: URLs are read from the shadow's last loaded URL, and print
 * calls are checked against a local NetworkPrinter. assertPageGetsThePosition is shared with the
 * DSBridge tests, which read their answers from evaluated script instead.
 */
package com.mibedor.pss.view.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.pss.activity.LoginActivity;
import com.mibedor.pss.activity.LoginFlowTest;
import com.mibedor.pss.utils.printer.InkBitmap;
import com.mibedor.pss.utils.printer.InkCanvas;
import com.mibedor.pss.utils.printer.InkPaint;
import com.mibedor.pss.utils.printer.PrintJobText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.Callable;

import netprinter.NetworkPrinter;

/**
 * The legacy web container: WebActivity (and BLWebActivity) load the page in a BLWebView that registers
 * BLJavaScriptInterfaceObj as "js2java"; the tests make the calls the page's script would make.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {InkCanvas.class, InkPaint.class, InkBitmap.class})
public class LegacyWebTest {
    // Folder for the printer's job files in printCallReachesTheNetworkPrinter.
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    // One application for every preference write, so activities built later read the same values.
    private final Application app = RuntimeEnvironment.getApplication();

    // Without these keys WebActivity sends the user to the login screen, as the first part of
    // opensPageWithStoredLogin shows.
    private void login() {
        // what the login keeps of its reply
        PreferenceUtils.setPrefString(app, "username", "demo");
        PreferenceUtils.setPrefString(app, "password", "demo123");
        PreferenceUtils.setPrefString(app, "shopNo", "SHOP1");
        PreferenceUtils.setPrefString(app, "userId", "U42");
        PreferenceUtils.setPrefString(app, "userMain", "{\"name\":\"demo\"}");
        PreferenceUtils.setPrefString(app, "authorityUser", "demo");
    }

    // Depth-first search that returns the first WebView in child order, or null when the tree has
    // none.
    private static WebView find(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = find(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    private static WebView webView(Activity a) {
        // Starting from the decor view makes the search cover the whole window.
        return find(a.getWindow().getDecorView());
    }

    private static BLJavaScriptInterfaceObj bridge(Activity a) {
        // A null here means nothing was added under that name, which the assertion reports.
        Object o = shadowOf(webView(a)).getJavascriptInterface(BLWebView.JS_BRIDGE);
        assertNotNull("js2java registered", o);
        return (BLJavaScriptInterfaceObj) o;
    }

    private static WebActivity openPage(String url) {
        // Only KEY_WEB_URL is set, and setup() runs the activity through resume so the page is
        // loaded.
        Bundle b = new Bundle();
        b.putString(WebActivity.KEY_WEB_URL, url);
        return Robolectric.buildActivity(WebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtras(b)).setup().get();
    }

    @Test
    public void opensPageWithStoredLogin() {
        // The server address and plain http are set so the index URL built from them can be
        // checked below.
        PreferenceUtils.setPrefString(app, "server_ip", "127.0.0.1:8080");
        PreferenceUtils.setPrefBoolean(app, "isHttpss", false);
        // isApkSkip with an item code is the product jump, which needs a login.
        Intent product = new Intent(app, WebActivity.class).putExtra("isApkSkip", true).putExtra("itemCode", "IC7001");

        // not logged in: the login screen opens with the product and the page closes (finish() in onCreate)
        WebActivity out = Robolectric.buildActivity(WebActivity.class, product).create().get();
        // The login intent carries the item code on to the login screen.
        Intent next = shadowOf(out).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("IC7001", next.getStringExtra("itemCode"));
        assertTrue(out.isFinishing());

        login();
        // (onCreate loads the page; onResume then calls the page's pageResume())
        WebActivity in = Robolectric.buildActivity(WebActivity.class, product).create().get();
        // Built with create() only, so the URL checked is the one onCreate loads.
        String url = webView(in).getUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:8080/"));
        // The item code is appended as a query parameter after source=2 on the index page.
        assertTrue(url, url.endsWith("mobile_mmp/html/pages/index/index.html?source=2&itemCode=IC7001"));

        // a page URL handed in by the caller is loaded as given
        String tile = "http://127.0.0.1:8080/mobile_ope_f/html/pages/daily_sales/index.html";
        Bundle b = new Bundle();
        b.putString(WebActivity.KEY_WEB_URL, tile);
        // Compared for equality, so nothing may be appended to a URL the caller hands in.
        assertEquals(tile, webView(Robolectric.buildActivity(WebActivity.class,
                new Intent(app, WebActivity.class).putExtras(b)).create().get()).getUrl());

        // opened with no extras: the error screen, which survives a resume and closes by its button
        WebActivity bare = Robolectric.buildActivity(WebActivity.class, new Intent(app, WebActivity.class))
                .setup().pause().resume().get();
        // The title text of the error layout identifies which screen is showing.
        assertEquals("初始化错误", ((android.widget.TextView) bare.findViewById(com.mibedor.pss.R.id.title)).getText().toString());
        bare.findViewById(com.mibedor.pss.R.id.closeBtn).performClick();
        assertTrue(bare.isFinishing());
        // a product jump with neither index flag nor item code closes the page
        org.robolectric.android.controller.ActivityController<WebActivity> noItem = Robolectric.buildActivity(WebActivity.class,
                new Intent(app, WebActivity.class).putExtra("isApkSkip", true)).setup();
        // With setup() done, finish() has already run during creation, so isFinishing is true at
        // once.
        assertTrue(noItem.get().isFinishing());
        // Destroying the controller finishes the lifecycle of the page that closed early.
        noItem.destroy();
    }

    @Test
    public void sessionAndDeviceCallsAnswerFromTheLogin() throws Exception {
        login();
        // getDeviceData below runs with READ_PHONE_STATE granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        WebActivity page = openPage("http://127.0.0.1/p.html");
        BLJavaScriptInterfaceObj js = bridge(page);
        // Each getter returns the matching value login() stored.
        assertEquals("SHOP1", js.getShopNo());
        assertEquals("U42", js.getUserId());
        assertEquals("demo", js.getLoginUser());
        assertEquals("{\"name\":\"demo\"}", js.getUserMain());

        // The answer is not returned; it reaches the page as a javascript: URL, so the looper is
        // idled before reading it.
        js.getDeviceData();
        shadowOf(Looper.getMainLooper()).idle();
        String back = shadowOf(webView(page)).getLastLoadedUrl();
        assertTrue(back, back.startsWith("javascript:setDeviceData("));
        // The device data must carry the machineModel key and the build's model string.
        assertTrue(back, back.contains("machineModel") && back.contains(android.os.Build.MODEL));

        // These are the coordinates assertPageGetsThePosition expects the page to receive.
        System.setProperty("amap.location", "31.230416,121.473701");
        js.getPositionData();
        // The position arrives asynchronously, so the shared helper polls for it.
        assertPageGetsThePosition(() -> shadowOf(webView(page)).getLastLoadedUrl(), "javascript:setPositionData(");
    }

    /** Waits until the page gets a position by {@code call} and checks it is the one in "amap.location". */
    public static void assertPageGetsThePosition(Callable<String> page, String call) throws Exception {
        // A one-element array lets the lambda store the latest script it saw.
        String[] js = new String[1];
        // Polls until the script starts with the expected call prefix; every poll leaves the
        // latest text in js[0].
        LoginFlowTest.await(() -> String.valueOf(js[0] = page.call()).startsWith(call));
        // Cuts out the argument between the prefix and the last closing parenthesis and parses it
        // as a JSON array, so a quoted string argument is unwrapped by getString(0);
        // setPositionData("{...}") yields the inner {...}.
        String position = new JSONArray("[" + js[0].substring(call.length(), js[0].lastIndexOf(')')) + "]").getString(0);
        // The coordinates and error code sit in a nameValuePairs object inside the position.
        JSONObject at = new JSONObject(position).getJSONObject("nameValuePairs");
        // errorCode must be 0, and the position text serves as the failure message.
        assertEquals(position, 0, at.getInt("errorCode"));
        // The longitude is read under the key lontitude, as the reply spells it, and the two
        // doubles are joined with a comma to match the property value.
        assertEquals("31.230416,121.473701", at.getDouble("latitude") + "," + at.getDouble("lontitude"));
    }

    @Test
    public void cameraPhotoReachesThePageAsBase64() throws Exception {
        login();
        // The camera path is exercised with external storage reported as mounted.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        WebActivity page = openPage("http://127.0.0.1/p.html");
        bridge(page).openCamera("1", "1");
        // The camera intent is captured rather than launched, and its EXTRA_OUTPUT names the file
        // the photo is expected in.
        Intent camera = shadowOf(page).getNextStartedActivityForResult().intent;
        android.net.Uri photo = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // Writing this file does what the camera app would do before the result comes back.
        java.nio.file.Files.write(java.nio.file.Paths.get(photo.getPath()), "camera photo".getBytes());
        // RESULT_OK comes with no data intent, so the photo has to be read from the EXTRA_OUTPUT
        // path.
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, null);
        // The page receives the image through getAndroidBase64ImgData as a one-element array
        // holding a data URI with the written file's bytes in Base64.
        LoginFlowTest.await(() -> String.valueOf(shadowOf(webView(page)).getLastLoadedUrl())
                .matches("javascript:getAndroidBase64ImgData\\(\\[\"data:image.*base64,Y2FtZXJhIHBob3Rv\"]\\)"));
    }

    @Test
    public void printCallReachesTheNetworkPrinter() throws Exception {
        // try-with-resources closes the printer even when an assertion fails.
        try (NetworkPrinter printer = new NetworkPrinter(0, tmp.newFolder("jobs"))) {
            PreferenceUtils.setPrefString(app, "printA", "127.0.0.1:" + printer.getPort());
            // printAModel picks the util family for the receipt printer, here 2.
            PreferenceUtils.setPrefInt(app, "printAModel", 2);
            BLJavaScriptInterfaceObj js = bridge(openPage("http://127.0.0.1/p.html"));
            js.printDaySettle("{\"thirdDailySummaryinfo\":{\"shopNo\":\"SHOP1\",\"shopName\":\"测试一店\","
                    + "\"createUser\":\"王五\"},\"amount\":8650.5,\"saleCount\":21}");
            byte[] job = null;
            // Up to 150 waits of 100 ms each, about 15 seconds, idling the looper between them.
            for (int i = 0; i < 150 && job == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                job = printer.awaitJob(1, 100);
            }
            assertNotNull("no print job", job);
            List<String> text = PrintJobText.read(job);
            // Fields of the day summary JSON come out as labelled lines, each matched as a whole
            // text entry.
            assertTrue(text.toString(), text.contains("门店:测试一店") && text.contains("操作员:王五") && text.contains("收款总额:8650.5"));
            // a sale ticket whose page sends its pay ways
            js.printSaleList("{\"orders\":[{\"orderNo\":\"SO7788\",\"allAmount\":498,\"tagPriceAmount\":598,\"salePriceAmount\":498,"
                    + "\"orderDtls\":[{\"itemCode\":\"I001\",\"colorNo\":\"C1\",\"sizeNo\":\"38\",\"tagPrice\":399,\"settlePrice\":299,\"qty\":1,\"amount\":299},"
                    + "{\"itemCode\":\"I002\",\"colorNo\":\"C2\",\"sizeNo\":\"39\",\"tagPrice\":299,\"settlePrice\":199,\"qty\":1,\"amount\":199}],"
                    + "\"orderPaywayList\":[{\"payName\":\"现金\",\"amount\":400},{\"payName\":\"微信\",\"amount\":98}]}],\"customerCards\":[]}", "2", "", "");
            // Waits up to 30 seconds by counting jobs, then reads job number 2.
            for (int i = 0; i < 300 && printer.jobCount() < 2; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            text = PrintJobText.read(printer.awaitJob(2, 100));
            // Both pay ways in orderPaywayList must print with their amounts, and the second
            // line's colour and size are joined as C2-39.
            assertTrue(text.toString(), text.contains("SO7788") && text.contains("C2-39") && text.contains("现金:400") && text.contains("微信:98"));
        }
    }

    @Test
    public void bridgeWorksHostedByBLWebActivity() {
        login();
        BLWebActivity sub = Robolectric.buildActivity(BLWebActivity.class,
                new Intent(app, BLWebActivity.class).putExtra("web_url", "http://127.0.0.1/sub.html")).setup().get();
        // BLWebActivity takes its page from the web_url extra and loads it unchanged.
        assertEquals("http://127.0.0.1/sub.html", webView(sub).getUrl());
        BLJavaScriptInterfaceObj js = bridge(sub);
        assertEquals("SHOP1", js.getShopNo());
        // host-only calls neither throw nor reach another screen
        js.openCamera("", "1");
        js.openSpeechRecognize();
        js.landScapeLeft(1);
        // 0 is ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, the orientation requested after
        // landScapeLeft(1).
        assertEquals(0, sub.getRequestedOrientation());
        // the back key with page history goes one page back and keeps the screen
        shadowOf(webView(sub)).setCanGoBack(true);
        // Both the down and the up event are sent, so the back handling is reached whichever event
        // it acts on.
        sub.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        sub.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        // One goBack call, with the activity still open.
        assertEquals(1, shadowOf(webView(sub)).getGoBackInvocations());
        assertTrue(!sub.isFinishing());
        shadowOf(webView(sub)).setCanGoBack(false);
        // With no page history left, the bridge's onBackPressed closes the activity once the
        // looper runs.
        js.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sub.isFinishing());
    }
}
