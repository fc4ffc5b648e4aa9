package com.mibedor.pss.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.Random;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.DWebView;
import wendu.dsbridge.OnReturnValue;

/** The library stand-ins the web screens rest on, through the calls the app makes. */
@RunWith(RobolectricTestRunner.class)
public class LibraryStandInsTest {

    /** Shaped like DSWebApi: asynchronous methods take (Object, CompletionHandler). */
    public static class Api {
        @JavascriptInterface
        public void getDeviceData(Object msg, CompletionHandler<String> handler) {
            handler.complete("device of " + msg);
        }

        @JavascriptInterface
        public String getShopNo(Object msg) {
            return "S001";
        }
    }

    @Test
    public void dwebViewHandsThePagesCallToTheJavaObjectAndAnswersThroughTheCompletionHandler() throws Exception {
        DWebView webView = new DWebView(RuntimeEnvironment.getApplication());
        webView.addJavascriptObject(new Api(), null);
        Object bridge = shadowOf(webView).getJavascriptInterface(DWebView.BRIDGE_NAME);
        Method call = bridge.getClass().getMethod("call", String.class, String.class);

        // What the JS side sends for dsBridge.call("getDeviceData", "pda", callback)
        String ret = (String) call.invoke(bridge, "getDeviceData", "{\"data\":\"pda\",\"_dscbstub\":\"_dscb0\"}");
        assertEquals(0, new org.json.JSONObject(ret).getInt("code"));
        assertEquals("window._dsbComplete(\"_dscb0\",\"device of pda\")", shadowOf(webView).getLastEvaluatedJavascript());
        // A synchronous method answers in the return value; an unknown one gives an error code.
        assertEquals("S001", new org.json.JSONObject((String) call.invoke(bridge, "getShopNo", "{\"data\":null}")).getString("data"));
        assertEquals(-1, new org.json.JSONObject((String) call.invoke(bridge, "nothing", "{}")).getInt("code"));

        // Native to page: callHandler, then the page's answer through returnValue.
        final String[] answer = new String[1];
        webView.callHandler("pageResume", new Object[]{"x"}, new OnReturnValue<String>() {
            @Override
            public void onValue(String retValue) {
                answer[0] = retValue;
            }
        });
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().startsWith("window._handleMessageFromNative("));
        bridge.getClass().getMethod("returnValue", String.class).invoke(bridge, "{\"id\":1,\"data\":\"ok\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ok", answer[0]);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void lubanShrinksAPicture() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File source = new File(dir, "big.png");
        Bitmap big = Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888);
        Random random = new Random(1);
        for (int y = 0; y < 1500; y += 4) {
            for (int x = 0; x < 2000; x += 4) {
                big.setPixel(x, y, random.nextInt());
            }
        }
        try (FileOutputStream out = new FileOutputStream(source)) {
            big.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        final File[] result = new File[1];
        Luban.with(RuntimeEnvironment.getApplication()).load(source.getPath()).ignoreBy(100)
                .setTargetDir(new File(dir, "small").getPath())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        result[0] = file;
                    }

                    @Override
                    public void onError(Throwable e) {
                        throw new AssertionError(e);
                    }
                }).launch();
        for (int i = 0; i < 200 && result[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(result[0]);
        assertTrue(result[0].length() < source.length());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(result[0].getPath(), options);
        assertTrue(Math.max(options.outWidth, options.outHeight) <= 1280 && options.outWidth > 0);
    }
}
