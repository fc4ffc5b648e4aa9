/*
 * Extends dsbridge's DWebView with preset WebSettings, a BLWebViewUIModel for loading and error
 * overlays, and a main-looper Handler. Page-state codes (NOTIFY_PAGE_*) posted through onMessage
 * are handled on the UI thread in handleMessage, which shows or hides those overlays. The client
 * setters accept only DSWebViewClient or DSWebChromeClient subclasses. Downloads are handed to an
 * external ACTION_VIEW app. The back key walks the web history and, when no history is left, asks
 * the page through its "pageBack" handler.
 */
package com.mibedor.pss.view.webview.dsbridge;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.mibedor.pss.view.webview.BLWebViewError;
import com.mibedor.pss.view.webview.BLWebViewUIModel;

import wendu.dsbridge.DWebView;
import wendu.dsbridge.OnReturnValue;

/**
 * WebView
 */
@SuppressLint("NewApi")
public class DSWebView extends DWebView implements Handler.Callback {

    /**
     * The current clients are kept so that destroy can detach them and drop the references.
     */
    protected WebViewClient webViewClient;
    protected WebChromeClient webChromeClient;
    protected BLWebViewUIModel mUiModel;
    protected Handler mHandler;
    protected static final String TAG =
            DSWebView.class.getSimpleName();
    protected Context context;

    public DSWebView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public DSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public static final String JS_BRIDGE = "js2java";

    private void init() {
        // Uses the main looper with this class as the callback, so onMessage can be called from
        // any thread while handleMessage always runs on the UI thread.
        mHandler = new Handler(Looper.getMainLooper(), this);
        webViewClient = new DSWebViewClient(context);
        super.setWebViewClient(webViewClient);
        webChromeClient = new DSWebChromeClient();
        super.setWebChromeClient(webChromeClient);
        this.setVerticalScrollBarEnabled(true);
        this.setHorizontalScrollBarEnabled(false);
        this.requestFocus();
        CookieManager.getInstance().setAcceptCookie(true);
        WebSettings webSettings = getSettings();

        // File access and universal access from file URLs stay off, while JavaScript and DOM
        // storage are on. The geolocation database path is the app's "database" path from
        // getDatabasePath.
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setSupportZoom(false);
        String databasePath = context.getDatabasePath("database").getAbsolutePath();
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(databasePath);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        if (context != null && context.getCacheDir() != null) {
            webSettings.setAppCachePath(context.getCacheDir().getAbsolutePath());
            // The application cache is capped at 10 * 1024 * 1024 = 10,485,760 bytes (10 MiB).
            webSettings.setAppCacheMaxSize(10 * 1024 * 1024);
        }
        if (Build.VERSION.SDK_INT >= 11) {
            webSettings.setDisplayZoomControls(false);
        }
        if (Build.VERSION.SDK_INT >= 16) {
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        // setSavePassword is applied only below API 18, and setDatabasePath only below API 19.
        if (Build.VERSION.SDK_INT < 18) {
            //noinspection deprecation
            webSettings.setSavePassword(false);
        }
        if (Build.VERSION.SDK_INT < 19) {
            //noinspection deprecation
            webSettings.setDatabasePath(databasePath);
        }

        mUiModel = new BLWebViewUIModel(context, this);
        setDownloadListener(new SourceDownloadListener());
        // Remote debugging of web contents is turned on only when the FLAG_DEBUGGABLE bit is set
        // in the app's flags. This setter is static, so it applies to every WebView in the
        // process.
        setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Time in milliseconds of the last NOTIFY_PAGE_ERROR; 0 means no error has been seen yet.
     */
    protected long onErrorTime = 0;

    public void enableLodingView(boolean enable) {
        if (mUiModel != null) {
            mUiModel.enableShowLoading(enable);
        }
    }

    public void enableErrorView(boolean enable) {
        if (mUiModel != null) {
            mUiModel.enableShowError(enable);
        }
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // Any client that does not extend DSWebChromeClient makes this throw BLWebViewError
        // instead of being installed.
        if (!(client instanceof DSWebChromeClient)) {
            throw new BLWebViewError("Your WebChromeClient must be extended from DSWebChromeClient");
        } else {
            webChromeClient = client;
            super.setWebChromeClient(client);
        }
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        if (!(client instanceof DSWebViewClient)) {
            throw new BLWebViewError("Your WebViewClient must be extended from BLWebViewClient");
        } else {
            webViewClient = client;
            super.setWebViewClient(client);
        }
    }

    private boolean supportNativeJs = true;

    public void supportJavascriptInterface(boolean supportJsApi) {
        this.supportNativeJs = supportJsApi;
    }

    /**
     * When this is false, onDownloadStart does nothing and the download is dropped.
     */
    protected boolean supportDownload = true;

    public void setSupportDownload(boolean supportDownload) {
        this.supportDownload = supportDownload;
    }

    /* 下载类 */
    class SourceDownloadListener implements DownloadListener {

        /**
         * Hands the URL to whatever app handles ACTION_VIEW. FLAG_ACTIVITY_NEW_TASK lets the
         * stored context start the activity even when it is not an Activity. The user agent,
         * content disposition, MIME type and length are not used.
         */
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
            if (supportDownload) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // 防止同意进行下载，没有浏览器时app崩溃
                try {
                    DSWebView.this.context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(DSWebView.this.context,"对不起，您的设备找不到相应的程序",Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    public static final int NOTIFY_PAGE_ERROR = 0; //加载页面失败后的处理
    public static final int NOTIFY_PAGE_FINISH = 1;//加载页面完成后的处理
    public static final int NOTIFY_PAGE_START = 2;//加载页面开始前的处理
    public static final int NOTIFY_TIME_OUT = 3;//加载页面超时后的处理

    /**
     * Packs the code and payload into a pooled Message and queues it for the main thread; nothing
     * is sent once mHandler is null.
     */
    public void onMessage(int msg, Object data) {
        if (mHandler != null) {
            Message message = Message.obtain();
            message.what = msg;
            message.obj = data;
            mHandler.sendMessage(message);
        }
    }

    interface StateListener {
        void onHistoryStateChange();
    }

    protected StateListener stateListener = null;

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Notifies stateListener first, for every message, including unknown codes. On a finish
     * message, the error page is hidden only when no error has happened yet or the last one was at
     * least 3000 ms earlier. For example, an error at t followed by a finish at t+1200 keeps the
     * error page, while a finish at t+3500 hides it. Unknown codes return false, so the Handler
     * falls back to its own handleMessage.
     */
    public boolean handleMessage(Message msg) {
        boolean ret = true;
        if (stateListener != null)
            stateListener.onHistoryStateChange();
        switch (msg.what) {
            case NOTIFY_PAGE_ERROR:
                mUiModel.loadErrorPage();
                onErrorTime = System.currentTimeMillis();
                break;
            case NOTIFY_PAGE_FINISH:
                mUiModel.hideLoadingView();
                if (onErrorTime == 0
                        || (System.currentTimeMillis() - onErrorTime) >= 3000)
                    mUiModel.hideErrorPage();
                break;
            case NOTIFY_PAGE_START:
                mUiModel.showLoadingView();
                break;
            case NOTIFY_TIME_OUT:
                mUiModel.hideLoadingView();
                break;
            default:
                ret = false;
                break;
        }
        return ret;
    }

    public void destroy() {
        // Pending messages are removed first, so none of them reaches handleMessage after mUiModel
        // has been set to null. Then the clients are detached, the references dropped and the
        // child views removed before the WebView itself is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.setWebViewClient(null);
        super.setWebChromeClient(null);
        webViewClient = null;
        webChromeClient = null;
        mUiModel = null;
        removeAllViews();
        super.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When hosted in DSWebActivity, the back key stops scanning first. It then goes back in
        // history if possible; otherwise it calls the page's "pageBack" handler with one
        // empty-string argument. The key is reported as handled either way, so it never falls
        // through to the default back behaviour from here.
        if (keyCode == KeyEvent.KEYCODE_BACK && context != null && context instanceof DSWebActivity) {
            ((DSWebActivity) context).stopScan();
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
            goBack();// 返回前一个页面
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            callHandler("pageBack", new Object[]{""}, new OnReturnValue<String>() {
                @Override
                public void onValue(String retValue) {
                    Log.d("DsBridge", "onKeyDown()::" + retValue);
                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }
}
