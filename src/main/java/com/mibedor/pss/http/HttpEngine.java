/*
 * Builds one shared HTTP stack and exposes the server calls as asynchronous methods. getInstance
 * lazily creates a single instance holding an OkHttpClient and the Retrofit ApiService built on
 * it. Each request method takes a call from ApiService and enqueues it with a MyHttpListener, so
 * the caller's HttpListener runs on the main thread with a parsed JSONObject or an error message.
 * The base URL is read from preferences when the instance is built, so later changes to server_ip
 * or isHttpss do not reach the existing instance. Downloads bypass Retrofit and hand OkHttp
 * responses to MyDownloadListener, which writes the file. Cookies live only in memory, except that
 * login cookies are also copied into WebView's CookieManager.
 */
package com.mibedor.pss.http;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.mibedor.base.util.Logger;
import com.mibedor.base.util.PreferenceUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;

public class HttpEngine {
    private static final String TAG = HttpEngine.class.getSimpleName();
    /**
     * Set only by getInstance and null until its first call.
     */
    public static HttpEngine mHttpEngine;
    private Retrofit mRetrofit;
    /**
     * Seconds, used for both the connect and the read timeout.
     */
    private static final int DEFAULT_TIMEOUT = 30;
    private Context mContext;
    private OkHttpClient mOkHttpClient;
    private ApiService apiService;

    /**
     * Name the hostname check falls back to when the certificate does not match the requested
     * host.
     */
    private static final String DOMAIN_PREFIX_VERIFY = "*.retail.example";
    /**
     * Bound to the main looper; Retrofit callbacks and downloadProgress updates are posted through
     * it.
     */
    private Handler myHandler = new Handler(Looper.getMainLooper());

    private HttpEngine(Context context) {
        // The application context is kept so the singleton does not hold onto whichever Activity
        // first asked for it.
        this.mContext = context.getApplicationContext();
        mOkHttpClient = getClient();
        mRetrofit = new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(mOkHttpClient)
                // replies reach the screens on the main thread, as Retrofit does on Android
                .callbackExecutor(myHandler::post)
                .addConverterFactory(JsonConverterFactory.create())
                .build();
        apiService = mRetrofit.create(ApiService.class);
    }

    public String getBaseUrl() {
        String ip = PreferenceUtils.getPrefString(mContext, "server_ip", "retail.example");
        boolean isHttpss = PreferenceUtils.getPrefBoolean(mContext, "isHttpss", true);
        StringBuffer stringBuffer = new StringBuffer();
        if (isHttpss) {
            stringBuffer.append("https://");
        } else {
            stringBuffer.append("http://");
        }
        stringBuffer.append(ip).append("/");
        return stringBuffer.toString();
    }

    /**
     * Double-checked creation: the context is used only on the first call, and later calls ignore
     * it and return the same instance.
     */
    public static HttpEngine getInstance(Context context) {
        if (mHttpEngine == null) {
            synchronized (HttpEngine.class) {
                if (mHttpEngine == null) {
                    mHttpEngine = new HttpEngine(context);
                }
            }
        }
        return mHttpEngine;
    }

    /**
     * Called once from the constructor; these settings apply to every Retrofit call and to both
     * download methods.
     */
    public OkHttpClient getClient() {
        OkHttpClient.Builder mBuilder = new OkHttpClient.Builder();
        mBuilder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        mBuilder.readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Logger.i(TAG, "log: " + message);
            }
        });
        // BODY level logs request and response lines, headers and full bodies through Logger.i.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // As a network interceptor, it sees the request after the application interceptor below
        // has added its header.
        mBuilder.addNetworkInterceptor(loggingInterceptor);
        // Accept certificates issued for the requested host; the configured server may also present the service domain certificate
        HttpUrl baseUrl = HttpUrl.parse(getBaseUrl());
        // If the base URL cannot be parsed, serverHost is null and only the default verification
        // can succeed.
        final String serverHost = baseUrl != null ? baseUrl.host() : null;
        mBuilder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String s, SSLSession sslSession) {
                HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
                if (hv.verify(s, sslSession)) {
                    return true;
                }
                return serverHost != null && serverHost.equalsIgnoreCase(s)
                        && hv.verify(DOMAIN_PREFIX_VERIFY, sslSession);
            }
        });
        mBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // OkHttp adds gzip and decompresses transparently only when the request has no
                // Accept-Encoding header, so identity here asks for uncompressed bodies and turns
                // that off.
                Request request = chain.request().newBuilder().addHeader("Accept-Encoding", "identity").build();
                return chain.proceed(request);
            }
        });
        // A new jar per engine; downloadProgress derives its client from this one and so shares
        // the same jar.
        mBuilder.cookieJar(new LocalCookieJar());
        return mBuilder.build();
    }

    /**
     * Keeps in memory only the cookie list from the most recent response that set cookies. Only
     * the cookies in that list whose domain matches a request's host are sent with it.
     */
    class LocalCookieJar implements CookieJar {
        /**
         * Replaced wholesale on each save and never merged; null until a response first sets
         * cookies.
         */
        List<Cookie> cookies;

        @Override
        public List<Cookie> loadForRequest(HttpUrl httpUrl) {
            List<Cookie> matching = new ArrayList<Cookie>();
            if (cookies != null) {
                for (Cookie cookie : cookies) {
                    // sent only to the host the cookie belongs to, on any of its paths
                    if (httpUrl.host().equals(cookie.domain())
                            || !cookie.hostOnly() && httpUrl.host().endsWith("." + cookie.domain())) {
                        matching.add(cookie);
                    }
                }
            }
            return matching;
        }

        @Override
        public void saveFromResponse(HttpUrl httpUrl, List<Cookie> cookies) {
            // Only the login response is copied into WebView; every response with cookies still
            // replaces the in-memory list below.
            if (httpUrl.toString().contains("pss/shop/login")) {
                synCookies(mContext, cookies);
            }
            this.cookies = cookies;
        }
    }

    /**
     * 将Cookies同步到WebView
     */
    public static void synCookies(Context context, List<Cookie> cookies) {
        // Null or empty lists change nothing; any exception is printed and swallowed.
        try {
            if (cookies != null && cookies.size() > 0) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    // Before Lollipop, CookieSyncManager has to exist before CookieManager is
                    // used, and its sync below pushes the changes to storage.
                    CookieSyncManager.createInstance(context);
                }
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                // Every WebView cookie is cleared first, so afterwards WebView holds only the
                // cookies from this response.
                cookieManager.removeAllCookie();
                cookieManager.removeSessionCookie();
                for (Cookie cookie : cookies) {
                    String sessionCookie = cookie.name() + "=" + cookie.value();
                    String sessionDomain = ";domain=" + cookie.domain();
                    String sessionPath = ";path=" + cookie.path();
                    // For example, name SID, value abc, domain retail.example and path / give
                    // SID=abc;domain=retail.example;path=/, which is set against the bare domain
                    // as the URL.
                    String cookieVal = sessionCookie + sessionDomain + sessionPath;
                    cookieManager.setCookie(cookie.domain(), cookieVal);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // flush writes the cookies to persistent storage right away.
                    cookieManager.flush();
                } else {
                    CookieSyncManager.getInstance().sync();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登陆
     * */
    public void login(RequestBody json, final HttpListener mHttpListener) {
        // Every request method below has this shape: ApiService builds the call, and enqueue
        // returns at once while OkHttp runs it in the background. The listener is later called on
        // the main thread through MyHttpListener.
        Call<JSONObject> call = apiService.login(json);
        call.enqueue(new MyHttpListener<JSONObject>(mHttpListener));
    }

    /**
     * 检查app更新
     * */
    public void checkVersion(RequestBody json, final HttpListener mHttpListener) {
        Call<JSONObject> call = apiService.checkVersion(json);
        call.enqueue(new MyHttpListener<JSONObject>(mHttpListener));
    }

    /**
     * 绑定设备信息
     * */
    public void getDeviceMsg(Map params, final HttpListener httpListener) {
        Call<JSONObject> call = apiService.getDeviceMsg(params);
        call.enqueue(new MyHttpListener<JSONObject>(httpListener));
    }

    /**
     * 检查app更新
     * */
    public void getAppVersion(Map params, final HttpListener mHttpListener) {
        Call<JSONObject> call = apiService.getAppVersion(params);
        call.enqueue(new MyHttpListener<JSONObject>(mHttpListener));
    }


    public void getOccasionMain(Map params, final HttpListener mHttpListener) {
        Call<JSONObject> call = apiService.getOccasionMain(params);
        call.enqueue(new MyHttpListener<JSONObject>(mHttpListener));
    }


    public void getSeriesMain(Map params, final HttpListener mHttpListener) {
        Call<JSONObject> call = apiService.getSeriesMain(params);
        call.enqueue(new MyHttpListener<JSONObject>(mHttpListener));
    }


    public void getCollocationMain(Map params, final HttpListener mHttpListener) {
        Call<JSONObject> call = apiService.getCollocationMain(params);
        call.enqueue(new MyHttpListener<JSONObject>(mHttpListener));
    }


    public void getShoeMain(Map params, final HttpListener mHttpListener) {
        Call<JSONObject> call = apiService.getShoeMain(params);
        call.enqueue(new MyHttpListener<JSONObject>(mHttpListener));
    }


    public void getOccasionCollocation(Map params, final HttpListener mHttpListener) {
        Call<JSONObject> call = apiService.getOccasionCollocation(params);
        call.enqueue(new MyHttpListener<JSONObject>(mHttpListener));
    }

    public void getCollocationShoe(Map params, final HttpListener mHttpListener) {
        Call<JSONObject> call = apiService.getCollocationShoe(params);
        call.enqueue(new MyHttpListener<JSONObject>(mHttpListener));
    }


    public void getShoeCollocation(Map params, final HttpListener mHttpListener) {
        Call<JSONObject> call = apiService.getShoeCollocation(params);
        call.enqueue(new MyHttpListener<JSONObject>(mHttpListener));
    }


    public void getMatchSeason(Map params, final HttpListener mHttpListener) {
        Call<JSONObject> call = apiService.getMatchSeason(params);
        call.enqueue(new MyHttpListener<JSONObject>(mHttpListener));
    }


    /**
     * 下载
     * */
    public void download(String url, String filePath, final DownloadListener mDownloadListener) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        // Here progress reaches the listener only from MyDownloadListener's copy loop, on OkHttp's
        // thread.
        mOkHttpClient.newCall(request).enqueue(new MyDownloadListener(mDownloadListener, filePath));
    }

    public void downloadProgress(String url, final String filePath, final DownloadListener mDownloadListener) {
        // newBuilder keeps this engine's timeouts, interceptors, cookie jar, hostname check and
        // connection pool, and adds one network interceptor for this download only.
        OkHttpClient client = mOkHttpClient.newBuilder()
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Response response = chain.proceed(chain.request());
                        return response.newBuilder()
                                .body(new DownloadResponseBody(response.body(), new DownloadResponseBody.ProgressListener() {
                                    @Override
                                    public void update(final long current, final long length) {
                                        // Each update is reposted to the main looper, and the
                                        // listener is null-checked when the runnable runs.
                                        myHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (mDownloadListener != null) {
                                                    mDownloadListener.onDownloadProgress(current, length);
                                                }
                                            }
                                        });
                                    }
                                })).build();
                    }
                })
                .build();
        Request request = new Request.Builder()
                .url(url)
                .build();
        // The listener gets progress both from this wrapper on the main thread and from
        // MyDownloadListener's copy loop on OkHttp's thread.
        client.newCall(request).enqueue(new MyDownloadListener(mDownloadListener, filePath));
    }

    public void getNetworkConfig(Map params, final HttpListener mHttpListener) {
        Call<JSONObject> call = apiService.getNetworkConfig(params);
        call.enqueue(new MyHttpListener<JSONObject>(mHttpListener));
    }

    public void getMobileYzm(Map params, final HttpListener mHttpListener) {
        Call<JSONObject> call = apiService.getMobileYzm(params);
        call.enqueue(new MyHttpListener<JSONObject>(mHttpListener));
    }

    public void registerUserMobile(Map params, final HttpListener mHttpListener) {
        Call<JSONObject> call = apiService.registerUserMobile(params);
        call.enqueue(new MyHttpListener<JSONObject>(mHttpListener));
    }

}
