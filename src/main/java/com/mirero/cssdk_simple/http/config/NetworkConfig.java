/*
 * Gathers the settings that RetrofitManager applies to OkHttp and Retrofit. The constructor builds
 * a fixed interceptor list and a disk cache. The TLS settings and the base URL are looked up from
 * CSSDKManager's current environment each time their getters are called.
 */
package com.mirero.cssdk_simple.http.config;

import com.mirero.cssdk_simple.context.ContextHolder;
import com.mirero.cssdk_simple.http.ssl.SecurityConfig;
import com.mirero.cssdk_simple.http.interceptor.HeaderInterceptor;
import com.mirero.cssdk_simple.http.interceptor.LogInterceptor;
import com.mirero.cssdk_simple.http.interceptor.SignInterceptor;
import com.mirero.cssdk_simple.main.CSSDKManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Cache;
import okhttp3.Interceptor;

import retrofit2.Converter;

public class NetworkConfig {

    private List<Interceptor>         interceptors;
    private Cache                     cache;
    private List<Converter.Factory>   converterFactories;

    public NetworkConfig() {
        initInterceptors();
        initCache();
    }

    /**
     * OkHttp runs application interceptors in the order they were added, so on a request the log
     * interceptor sees the changes made by the header and sign interceptors.
     */
    private void initInterceptors() {
        interceptors = new ArrayList<>();
        interceptors.add(new HeaderInterceptor());
        interceptors.add(new SignInterceptor());
        interceptors.add(new LogInterceptor());
    }

    /**
     * If no directory is found or the folder cannot be created, cache stays null and
     * RetrofitManager builds the client without one. The size limit is 5 * 1024 * 1024 = 5,242,880
     * bytes.
     */
    private void initCache() {
        String cacheDir = resolveCacheDir();
        if (null != cacheDir) {
            File cacheFile = new File(cacheDir.concat("/api/okhttp"));
            if (cacheFile.exists() || cacheFile.mkdirs()) {
                cache = new Cache(cacheFile, 5 * 1024 * 1024);
            }
        }
    }

    /**
     * Prefers the external files directory and falls back to the internal cache directory when
     * that is null or missing. ContextHolder's context must be set first, or this throws
     * NullPointerException.
     */
    private String resolveCacheDir() {
        String cacheDir = null;
        File dir = ContextHolder.getContext().getExternalFilesDir(null);
        if (null == dir || !dir.exists()) {
            dir = ContextHolder.getContext().getCacheDir();
        }
        if (null != dir) {
            cacheDir = dir.getAbsolutePath();
        }
        return cacheDir;
    }

    public List<Interceptor> getInterceptors() {
        return interceptors;
    }


    public Cache getCache() {
        return cache;
    }

    /**
     * Reads the environment at call time; with the default Simple_Product, the result is the host
     * plus "/msg/v1/api/".
     */
    public String getBaseUrl2() {
        return CSSDKManager.getInstance().getServerEnvironment().getBaseUrl();
    }

    public List<Converter.Factory> getConverterFactories() {
        return converterFactories;
    }

    public SSLSocketFactory getSslSocketFactory() {
        return SecurityConfig.getSslSocketFactory();
    }

    public HostnameVerifier getHostnameVerifier() {
        return SecurityConfig.getHostnameVerifier();
    }

}
