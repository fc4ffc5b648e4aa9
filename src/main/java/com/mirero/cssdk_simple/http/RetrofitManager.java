/*
 * Lazily builds one shared Retrofit instance on the first getInstance call. Setup runs in a fixed
 * order: NetworkConfig first, then an OkHttp client built from its cache, interceptors and TLS
 * settings, then Retrofit over that client with the environment's base URL. After that, only the
 * base URL can change. setBaseUrl rebuilds Retrofit from the kept builder, and the OkHttp client
 * stays the one built first.
 */
package com.mirero.cssdk_simple.http;

import android.text.TextUtils;

import com.mirero.cssdk_simple.http.config.NetworkConfig;
import com.mirero.cssdk_simple.utils.CollectionUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class RetrofitManager {


    private static volatile RetrofitManager instance = null;

    private NetworkConfig        config;
    private Retrofit             retrofit;
    private Retrofit.Builder     retrofitBuilder;
    private OkHttpClient         okHttpClient;

    private RetrofitManager() {
        init();
    }

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing an instance that
     * is only half built.
     */
    public static RetrofitManager getInstance() {
        if (null == instance) {
            synchronized (RetrofitManager.class) {
                if (null == instance) {
                    instance = new RetrofitManager();
                }
            }
        }
        return instance;
    }

    /**
     * Order matters: initOkHttp reads config, and initRetrofit needs the finished okHttpClient as
     * its call factory.
     */
    private void init() {
        initConfig();
        initOkHttp();
        initRetrofit();
    }

    private void initConfig() {
        config = new NetworkConfig();
    }

    /**
     * A null cache, verifier or socket factory from the config leaves OkHttp's default in place.
     * In the default Simple_Product environment, SecurityConfig returns null for both TLS
     * settings.
     */
    private void initOkHttp() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(30, TimeUnit.SECONDS)
               .readTimeout(30, TimeUnit.SECONDS);

        if (null != config.getCache()) {
            builder.cache(config.getCache());
        }

        if (!CollectionUtil.isEmpty(config.getInterceptors())) {
            for (Interceptor interceptor : config.getInterceptors()) {
                builder.addInterceptor(interceptor);
            }
        }

        if (null != config.getHostnameVerifier()) {
            builder.hostnameVerifier(config.getHostnameVerifier());
        }

        if (null != config.getSslSocketFactory()) {
            builder.sslSocketFactory(config.getSslSocketFactory());
        }

        okHttpClient = builder.build();
    }

    /**
     * The builder is kept in a field so setBaseUrl can rebuild Retrofit with the same client and
     * factories.
     */
    private void initRetrofit() {
        retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.callFactory(okHttpClient)
                       .baseUrl(config.getBaseUrl2());

        if (!CollectionUtil.isEmpty(config.getConverterFactories())) {
            for (Converter.Factory factory : config.getConverterFactories()) {
                retrofitBuilder.addConverterFactory(factory);
            }
        }

        retrofitBuilder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());

        retrofit = retrofitBuilder.build();
    }

    /**
     * Null or empty URLs are ignored. Retrofit rejects a base URL that does not end in "/"; the
     * Simple_* environment URLs all end with one.
     */
    public void setBaseUrl(String baseUrl) {
        if (!TextUtils.isEmpty(baseUrl)) {
            retrofitBuilder = retrofitBuilder.baseUrl(baseUrl);
            retrofit = retrofitBuilder.build();
        }
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

}
