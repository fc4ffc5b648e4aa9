// Stand-in for the DSBridge library (wendu.dsbridge), which the registry does not serve.
// Java side and JS side of a bridge between a page and Java objects registered by namespace.
package wendu.dsbridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DWebView extends WebView {
    /** Name of the Java object the JS side talks to. */
    public static final String BRIDGE_NAME = "_dsbridge";
    /**
     * The JS side: window.dsBridge.call(method, arg, callback) and dsBridge.register(name, fn).
     * It is run into each page when it has loaded; a page may also include it itself.
     */
    public static final String BRIDGE_JS = "(function(){if(window.dsBridge)return;var cbs={},n=0,hs={};"
            + "window.dsBridge={call:function(m,a,cb){if(typeof a=='function'){cb=a;a=null}"
            + "var arg={data:a===undefined?null:a};if(cb){var id='_dscb'+(n++);cbs[id]=cb;arg._dscbstub=id}"
            + "var r=JSON.parse(" + BRIDGE_NAME + ".call(m,JSON.stringify(arg))||'{}');return r.data},"
            + "register:function(k,f){hs[k]=f}};"
            + "window._dsbComplete=function(id,v){var f=cbs[id];if(f){delete cbs[id];f(v)}};"
            + "window._handleMessageFromNative=function(m){var f=hs[m.method],r=f?f.apply(null,m.data):undefined;"
            + BRIDGE_NAME + ".returnValue(JSON.stringify({id:m.callbackId,data:r}))}})();";

    private final Map<String, Object> javaScriptObjects = new HashMap<>();
    private final Map<Integer, OnReturnValue> returnHandlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int callId = 0;

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        super.addJavascriptInterface(new Bridge(), BRIDGE_NAME);
        installClient(new WebViewClient());
    }

    /** Registers object under namespace ("" or null for the default one). */
    public void addJavascriptObject(Object object, String namespace) {
        javaScriptObjects.put(namespace == null ? "" : namespace, object);
    }

    /** Calls the page handler registered with dsBridge.register(method, fn). */
    public <T> void callHandler(String method, Object[] args, OnReturnValue<T> handler) {
        JSONObject message = new JSONObject();
        try {
            int id = ++callId;
            if (handler != null) {
                returnHandlers.put(id, handler);
            }
            message.put("method", method);
            message.put("callbackId", id);
            message.put("data", new JSONArray(args == null ? new Object[0] : args));
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        // The script runs at once. If the page has not yet set up window._handleMessageFromNative,
        // the call is lost, the handler never runs and its entry stays in returnHandlers. DSBridge
        // instead holds calls made before the page's bridge is ready and sends them once it is.
        evaluate("window._handleMessageFromNative(" + message + ")");
    }

    private void evaluate(final String script) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(script, null);
                }
            });
        }
    }

    /** Wraps the client so the JS side is run into every page. */
    @Override
    public void setWebViewClient(WebViewClient client) {
        // Only five callbacks of the client given here are passed on: shouldOverrideUrlLoading
        // with a URL string, onPageStarted, onPageFinished, onReceivedError with an error code,
        // and onReceivedSslError. Any other override on it, such as shouldInterceptRequest, is
        // never called, whereas a plain WebView calls every method of the client it is given.
        installClient(client);
    }

    private void installClient(final WebViewClient client) {
        super.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return client.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                client.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The stub runs its own JS side into every page once the page has loaded, so a
                // page script that calls dsBridge before then finds nothing unless the page
                // includes the bridge itself. With DSBridge, the page always includes dsbridge.js
                // itself.
                evaluateJavascript(BRIDGE_JS, null);
                client.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                client.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                client.onReceivedSslError(view, handler, error);
            }
        });
    }

    private static String quote(Object value) {
        if (value == null) {
            return "null";
        }
        if (value instanceof Number || value instanceof Boolean || value instanceof JSONObject
                || value instanceof JSONArray) {
            return value.toString();
        }
        return JSONObject.quote(value.toString());
    }

    /** The Java object the JS side calls. */
    public class Bridge {
        /** method is "name" or "namespace.name"; arg is {"data":..., "_dscbstub":"callback id"}. */
        @JavascriptInterface
        public String call(String method, String arg) {
            JSONObject result = new JSONObject();
            try {
                int dot = method.lastIndexOf('.');
                String namespace = dot < 0 ? "" : method.substring(0, dot);
                String name = method.substring(dot + 1);
                JSONObject json = new JSONObject(arg == null || arg.isEmpty() ? "{}" : arg);
                Object data = json.opt("data");
                if (data == JSONObject.NULL) {
                    data = null;
                }
                final String callback = json.optString("_dscbstub", null);
                Object target = javaScriptObjects.get(namespace);
                if (target == null) {
                    throw new NoSuchMethodException("no object for namespace \"" + namespace + "\"");
                }
                Method async = find(target, name, Object.class, CompletionHandler.class);
                Object ret;
                if (async != null) {
                    ret = async.invoke(target, data, new CompletionHandler<Object>() {
                        @Override
                        public void complete(Object retValue) {
                            if (callback != null) {
                                evaluate("window._dsbComplete(" + JSONObject.quote(callback) + "," + quote(retValue) + ")");
                            }
                        }
                    });
                } else {
                    Method sync = find(target, name, Object.class);
                    if (sync == null) {
                        throw new NoSuchMethodException(method);
                    }
                    ret = sync.invoke(target, data);
                }
                result.put("code", 0);
                result.put("data", ret == null ? JSONObject.NULL : ret);
            } catch (Exception e) {
                try {
                    result.put("code", -1);
                    result.put("data", String.valueOf(e.getCause() != null ? e.getCause() : e));
                } catch (Exception ignored) {
                }
            }
            return result.toString();
        }

        /** The page's answer to callHandler: {"id":n, "data":...}. */
        @JavascriptInterface
        public void returnValue(String json) {
            try {
                JSONObject answer = new JSONObject(json);
                final int id = answer.getInt("id");
                final Object data = answer.isNull("data") ? null : answer.get("data");
                mainHandler.post(new Runnable() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void run() {
                        OnReturnValue handler = returnHandlers.remove(id);
                        if (handler != null) {
                            handler.onValue(data);
                        }
                    }
                });
            } catch (Exception e) {
                android.util.Log.w("DWebView", "returnValue: " + json, e);
            }
        }

        private Method find(Object target, String name, Class<?>... types) {
            try {
                Method m = target.getClass().getMethod(name, types);
                return m.isAnnotationPresent(JavascriptInterface.class) ? m : null;
            } catch (NoSuchMethodException e) {
                return null;
            }
        }
    }
}
