package com.chinaums.mposplugin;

import android.content.Intent;
import android.net.Uri;

import com.chinaums.mposplugin.app.MyApplication;

/**
 * Opens a page in the browser; the transporter uses it after a network failure.
 */
public class BrowserLauncher {
    public static void open(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getAppContext().startActivity(intent);
        } catch (Exception e) {
            MposLog.logError(e.getLocalizedMessage());
        }
    }
}
