/*
 * Connects web-page card payments to the UmsPayManager plugin. startRequest checks that the
 * request text parses as JSON, puts it in a Bundle under "ums_request" and starts the plugin. Each
 * outcome reaches the BankPayCallBack with the caller's uiType passed back unchanged, so one
 * callback can tell several page requests apart. getBitmap is a separate static download helper
 * that shares no state with the payment path.
 */
package com.mibedor.pss.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.chinaums.mposplugin.aar.IUmsPayListener;
import com.chinaums.mposplugin.aar.UmsPayManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The web pages' card payment: runs a ums_request through the payment plugin (umspay) and hands
 * the plugin's ums_response JSON back with the page's request type.
 */
public class BankPayUtils {
    private final Activity activity;
    private final BankPayCallBack callBack;

    public interface BankPayCallBack {
        void onJsonException(String uiType, String msg);

        void onFail(String uiType, String msg);

        void onSuccess(String uiType, String msg, String json);
    }

    public BankPayUtils(Activity activity, BankPayCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
    }

    public void startRequest(final String uiType, String json) throws Exception {
        try {
            // The parse only validates: the parsed object is discarded and the original text goes
            // to the plugin. Invalid JSON ends here through onJsonException, so the plugin is
            // never started.
            new JSONObject(json);
        } catch (JSONException e) {
            callBack.onJsonException(uiType, e.getMessage());
            return;
        }
        Bundle args = new Bundle();
        args.putString("ums_request", json);
        boolean started = UmsPayManager.getInstance().umspay(activity, args, new IUmsPayListener() {
            @Override
            public void onReturnResult(Bundle result) {
                // Every plugin return goes to onSuccess, so the caller decides from resultInfo and
                // ums_response whether the payment actually went through.
                callBack.onSuccess(uiType, result.getString("resultInfo"), result.getString("ums_response"));
            }
        });
        // A false return from umspay means the plugin did not start, and it is reported as onFail
        // with a fixed message.
        if (!started) {
            callBack.onFail(uiType, "银联支付未初始化");
        }
    }

    /** Downloads a picture, such as the e-voucher image; null when it can't be had. */
    public static Bitmap getBitmap(Context context, String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Both timeouts are 15 s. A timeout, bad URL or I/O error falls to the catch and gives
            // null.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                // The stream is closed before the outer finally disconnects the connection, even
                // when decoding throws.
                in.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
