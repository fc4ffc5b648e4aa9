/*
 * Creates Retrofit service proxies from the shared RetrofitManager and returns null for a null
 * interface class.
 */
package com.mirero.cssdk_simple.http;

public class RetrofitServiceFactory {

    public static <T> T create2(Class<T> service) {
        return null != service ? RetrofitManager.getInstance().getRetrofit().create(service) : null;
    }
}
