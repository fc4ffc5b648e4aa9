/*
 * Forwards page lifecycle events from the WebView to BLWebView.onMessage, which turns them into
 * loading and error overlay changes, and routes mailto: and tel: links to external apps. Every
 * callback casts the view to BLWebView, so this client must only be installed on a BLWebView.
 * Network images are blocked from page start until page finish.
 */
package com.mibedor.pss.view.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 *
 * Callback of WebViewClient listener
 * <p/>
 * 自定义WebViewClient，监听加载页面时的一些回调
 *
 */ 
public class BLWebViewClient extends WebViewClient {

    private static final String TAG = BLWebViewClient.class.getSimpleName();

    private String currentUrl = null;
    private Context context = null;

    public BLWebViewClient(Context context) {
        this.context = context;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        currentUrl = url;
        // Image fetching is turned back on in onPageFinished.
        view.getSettings().setBlockNetworkImage(true);

        ((BLWebView) view).onMessage(BLWebView.NOTIFY_PAGE_START, null);
    }

    public void onPageFinished(WebView view, String url) {
        view.getSettings().setBlockNetworkImage(false);

        ((BLWebView) view).onMessage(BLWebView.NOTIFY_PAGE_FINISH, null);
    }

    /**
     * The description is passed as obj, but handleMessage only uses the message code.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        ((BLWebView) view).onMessage(BLWebView.NOTIFY_PAGE_ERROR, description);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // 处理未知应用调用异常
        if (url.startsWith("mailto:") || url.startsWith("tel:")) {
            // If no app handles the scheme, the exception is printed and false is returned,
            // leaving the WebView to load the URL itself.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

}
