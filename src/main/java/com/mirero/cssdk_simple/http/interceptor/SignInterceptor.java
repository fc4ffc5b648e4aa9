package com.mirero.cssdk_simple.http.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * Lets only signed calls out: a JSON body without a "sign" (as when no signing key could be had)
 * fails here instead of reaching the cloud.
 */
public class SignInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            if (!buffer.readUtf8().contains("\"sign\"")) {
                throw new IOException("[SDK]请求未签名");
            }
        }
        return chain.proceed(request);
    }
}
