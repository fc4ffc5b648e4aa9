/*
 * Renders HTML into a white ARGB_8888 bitmap of fixed width. getBitmap installs a WebViewClient on
 * the WebView given earlier and loads the HTML. In onPageFinished it measures, lays out and draws
 * the view, then passes the bitmap to the listener. setWebView must be called first; without it
 * the listener gets null at once instead of a later, asynchronous result.
 */
package com.chinaums.xgdswipe.printapi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Draws an HTML slip page into a bitmap for the reader's printer: the page is loaded into the given
 * WebView and drawn once it has finished loading.
 */
public class PrinterAPI {
    private final int width;
    /**
     * A height of 0 or less means the page's own height is used.
     */
    private final int height;
    private WebView webView;

    public PrinterAPI(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public void getBitmap(String html, final OnBitmapListener listener) {
        if (webView == null) {
            listener.onReceivePrintBitmap(null);
            return;
        }
        // Replaces any WebViewClient already set on this WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                        height > 0 ? View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
                                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                // With no fixed height, takes the larger of the measured height and the content
                // height scaled by screen density. For example, a content height of 500 at density
                // 2 gives at least 1000 pixels.
                int h = height > 0 ? height : Math.max(view.getMeasuredHeight(),
                        (int) (view.getContentHeight() * view.getResources().getDisplayMetrics().density));
                // The height is kept at 1 or more because Bitmap.createBitmap rejects a zero
                // height.
                view.layout(0, 0, width, Math.max(h, 1));
                Bitmap bitmap = Bitmap.createBitmap(width, Math.max(h, 1), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(Color.WHITE);
                view.draw(canvas);
                listener.onReceivePrintBitmap(bitmap);
            }
        });
        // The asset base URL lets relative references in the HTML resolve to files under the app's
        // assets.
        webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
    }
}
