/*
 * Times each HTTP call that passes through it and writes one debug line with the method, URL,
 * status code and elapsed milliseconds.
 */
package com.mirero.cssdk_simple.http.interceptor;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each CSSDK call: method, address, status and time taken.
 */
public class LogInterceptor implements Interceptor {

    private static final String TAG = "CodeShopping-SDK";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Timing starts before proceed, so it covers the rest of the chain and the round trip; if
        // proceed throws, nothing is logged.
        long start = System.currentTimeMillis();
        Response response = chain.proceed(request);
        Log.d(TAG, request.method() + " " + request.url() + " -> " + response.code()
                + " (" + (System.currentTimeMillis() - start) + " ms)");
        return response;
    }
}
