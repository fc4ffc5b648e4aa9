package com.mibedor.pss.view.webview.dsbridge;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The WebChromeClient every DSWebView uses. Pages pick files through openFileChooser, which the
 * hosting screen overrides; WebView 5.0 and later ask through onShowFileChooser, which is handed on to it.
 */
public class DSWebChromeClient extends WebChromeClient {

    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        openFileChooser(uploadMsg, acceptType, "");
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        uploadMsg.onReceiveValue(null);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        String[] types = fileChooserParams.getAcceptTypes();
        openFileChooser(new ValueCallback<Uri>() {
            @Override
            public void onReceiveValue(Uri uri) {
                filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            }
        }, types != null && types.length > 0 ? types[0] : "", fileChooserParams.isCaptureEnabled() ? "camera" : "");
        return true;
    }
}
