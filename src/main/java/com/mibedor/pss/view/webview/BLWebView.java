/*
 * Wraps an Android WebView with fixed settings, a JavaScript bridge, download hand-off and
 * loading/error overlays. Page events from BLWebViewClient arrive through onMessage, which posts
 * them to a main-looper Handler that BLJavaScriptInterfaceObj also receives. handleMessage then
 * drives BLWebViewUIModel to show or hide the loading and error views and notifies any
 * StateListener. The client and chrome-client setters accept only BLWebViewClient and
 * BLWebChromeClient subclasses, so page events keep reaching onMessage. destroy must be the last
 * call, since it clears the handler queue, the clients and the UI model.
 */
package com.mibedor.pss.view.webview;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

/**
 * 
 * General WebView
 * <p/>
 * 通用WebView组件
 *
 */
@SuppressLint("NewApi")
public class BLWebView extends WebView implements Handler.Callback{

    protected static final String TAG = BLWebView.class.getSimpleName();

    // notify redirection behavior
    public static final int NOTIFY_PAGE_ERROR = 0;
    /**
     * Message codes handled in handleMessage; for any other what value it returns false.
     */
    public static final int NOTIFY_PAGE_FINISH = 1;
    public static final int NOTIFY_PAGE_START = 2;
    public static final int NOTIFY_TIME_OUT = 3;

    // set javascript bridge name
    public static final String JS_BRIDGE = "js2java";

    /**
     * Bound to the main looper with this view as callback, so messages posted from any thread run
     * handleMessage on the UI thread.
     */
    protected Handler mHandler;
    protected WebViewClient webViewClient;
    protected WebChromeClient webChromeClient;

    protected Context context;
    protected BLWebViewUIModel mUiModel;
    /**
     * Time in milliseconds of the last page error; 0 means none has happened yet. It is never
     * reset, so later finish events compare against the most recent error.
     */
    protected long onErrorTime = 0;


    /**
     * default download method
     */
    protected boolean supportDownload = true;

    /**
     * NativeJS in API level 16,or below 16,is insecure
     */
    private boolean supportNativeJs = true;

    protected StateListener stateListener = null;

    public BLWebView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public BLWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public BLWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * Called from every constructor after field initializers have run, so supportNativeJs is still
     * true when the bridge is added at the end and the check in addJavascriptInterface passes.
     */
    private void init() {
        mHandler = new Handler(Looper.getMainLooper(), this);
        webViewClient = new BLWebViewClient(context);
        // Calls super directly, skipping the type check in the overridden setter.
        super.setWebViewClient(webViewClient);
        webChromeClient = new BLWebChromeClient();
        super.setWebChromeClient(webChromeClient);

        this.setVerticalScrollBarEnabled(true);
        this.setHorizontalScrollBarEnabled(false);
        this.requestFocus();

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);


        WebSettings webSettings = this.getSettings();
        // 启用JS,未开启JS无法读取JS接口
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);
        // One path under the app's database directory serves as the geolocation permission store
        // and, below API 19, as the database path too.
        String databasePath = context.getDatabasePath("database").getAbsolutePath();
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(databasePath);
        // 开启DomStorage使用H5的localStorage
        webSettings.setDomStorageEnabled(true);
        
        // 开启Application Cache
        webSettings.setAppCacheEnabled(true);

        // The app cache goes in the app cache directory and is capped at 10 * 1024 * 1024 =
        // 10485760 bytes.
        if (context != null && context.getCacheDir() != null) {
            webSettings.setAppCachePath(context.getCacheDir().getAbsolutePath());
            webSettings.setAppCacheMaxSize(10 * 1024 * 1024);
        }
        // shut off zoom button in API level 11,or higher 11
        if (Build.VERSION.SDK_INT >= 11) {

            webSettings.setDisplayZoomControls(false);
        }

        if (Build.VERSION.SDK_INT >= 16) {

            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        // 18,not save password attribute or set false
        if (Build.VERSION.SDK_INT < 18) {

            webSettings.setSavePassword(false);
        }
        // 19 special case
        if (Build.VERSION.SDK_INT < 19) {
            // Note that the Geolocation API requires a database to store
            // persistent permissions, so a valid database path must be provided
            // to enable this feature. 19以及以上，不需要setDatabasePath但仍需要设置路径
            webSettings.setDatabasePath(databasePath);
        }

        // The model adds overlay views to this view's parent only when they are first shown, so
        // this view must already be in a layout by then for overlays to appear.
        mUiModel = new BLWebViewUIModel(context, this);

        setDownloadListener(new SourceDownloadListener());

        // Pages reach this object through the global name in JS_BRIDGE; it gets the main-looper
        // handler so it can post messages back to this view.
        this.addJavascriptInterface(new BLJavaScriptInterfaceObj(context, mHandler), JS_BRIDGE);
    }

    /**
     * Set whether to show loading postView
     * <p/>
     * 设置是否显示加载中view
     */
    public void enableLodingView(boolean bEnable) {
        if (mUiModel != null) {
            mUiModel.enableShowLoading(bEnable);
        }
    }

    /**
     * Set whether to display an error postView
     * <p/>
     * 设置是否显示error view
     */
    public void enableErrorView(boolean bEnable) {
        if (mUiModel != null) {
            mUiModel.enableShowError(bEnable);
        }
    }

    /**
     * Throws BLWebViewError only when supportJavascriptInterface(false) was called and the device
     * is below API 17; otherwise it delegates to WebView.
     */
    @Override
    public void addJavascriptInterface(Object object, String name) {
        // API level 16 or below,NativeJS is insecure
        if (!supportNativeJs && Build.VERSION.SDK_INT < 17) {
            throw new BLWebViewError(
                    "It is dangerous to use this method for API level 16 or below.");
        }
        super.addJavascriptInterface(object, name);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // Only BLWebChromeClient subclasses are accepted; anything else, including null, throws.
        if (!(client instanceof BLWebChromeClient)) {
            throw new BLWebViewError(
                    "Your WebChromeClient must be extended from BLWebChromeClient");
        }
        this.webChromeClient = client;
        super.setWebChromeClient(client);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // Only BLWebViewClient subclasses are accepted; anything else, including null, throws.
        if (!(client instanceof BLWebViewClient)) {
            throw new BLWebViewError("Your WebViewClient must be extended from BLWebViewClient");
        }
        this.webViewClient = client;
        super.setWebViewClient(client);
    }

    /**
     * support javascript interface
     *
     * @param support
     */
    public void supportJavascriptInterface(boolean support) {
        // Affects only later addJavascriptInterface calls; the bridge added during construction is
        // already registered.
        supportNativeJs = support;
    }

    /**
     * set whether to support download
     *
     * @param support
     */
    public void setSupportDownload(boolean support) {
    	supportDownload = support;
    }
    
    /**
     * 
     * state listener
     * 
     *
     */
    interface StateListener {
        
        /**
         * when WebView_history state change
         */
        public void onHistoryStateChange();
    }
    
    /**
     * set WebView state listener
     * 
     * @param listener
     */
    public void setStateListener(StateListener listener)
    {
        stateListener = listener;
    }
    
    /**
     * Wraps what and obj in a pooled Message and queues it for handleMessage; if the handler is
     * null, the event is dropped.
     */
    public void onMessage(int what, Object obj) {
        if (mHandler != null) {
            Message message = Message.obtain();
            message.what = what;
            message.obj = obj;
            mHandler.sendMessage(message);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean ret = true;
        // The listener is told of every message, including unknown codes, before the switch runs.
        if(stateListener != null)
        {
        	stateListener.onHistoryStateChange();
        }
        
        switch (msg.what) {
            case NOTIFY_PAGE_ERROR:
                mUiModel.loadErrorPage();
                onErrorTime = System.currentTimeMillis();
                break;
            case NOTIFY_PAGE_FINISH:
                mUiModel.hideLoadingView();

                // The error page stays up if a finish arrives within 3000 ms of the last error.
                // For example, an error at t=1000 and a finish at t=2500 give 1500 < 3000, so the
                // error view stays, while a finish at t=4200 hides it.
                if (onErrorTime == 0 || System.currentTimeMillis() - onErrorTime >= 3000) {
                    mUiModel.hideErrorPage();
                }

                break;
            case NOTIFY_PAGE_START:
                mUiModel.showLoadingView();
                break;
            case NOTIFY_TIME_OUT:
                mUiModel.hideLoadingView();
                break;
            default:
                // Returning false tells the Handler that the message was not consumed.
                ret = false;
                break;
        }

        return ret;
    }

    @Override
    public void destroy() {
        // Pending messages are dropped first, because handleMessage dereferences mUiModel, which
        // is cleared below.
        mHandler.removeCallbacksAndMessages(null);
        super.setWebViewClient(null);
        super.setWebChromeClient(null);
        webViewClient = null;
        webChromeClient = null;
        mUiModel = null;
        super.removeAllViews();
        super.destroy();
    }
    
    class SourceDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                String mimetype, long contentLength) {
        	if(supportDownload){
	            // The download URL goes to whatever activity can view it; FLAG_ACTIVITY_NEW_TASK
	            // lets this start from a non-Activity context.
	            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            try {
	                context.startActivity(intent);
	            } catch (ActivityNotFoundException e) {
	                // When no app can open the URL, a short toast is shown instead of letting the
	                // exception propagate.
	                Toast.makeText(context, "对不起，您的设备找不到相应的程序", Toast.LENGTH_SHORT).show();
	            }
        	}
        }

    }

    /*
     to solve back event is not just within the internal link jump
    */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 处理返回事件
        if (keyCode == KeyEvent.KEYCODE_BACK && this.canGoBack()) {
            // Back with history steps back inside the WebView, and back without history calls the
            // page's pageBack() JavaScript function. Both paths return true, so the back key is
            // consumed and never reaches the host activity.
            this.goBack();
        } else if (keyCode == KeyEvent.KEYCODE_BACK && !this.canGoBack()) {
            loadUrl("javascript:pageBack()");
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

}
