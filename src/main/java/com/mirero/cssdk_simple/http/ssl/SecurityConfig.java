/*
 * Chooses TLS settings by the current CSSDKManager environment. Only Product gets a socket factory
 * and a PlatformHostnameVerifier. Every other environment gets null, which RetrofitManager takes
 * as "keep OkHttp's default".
 */
package com.mirero.cssdk_simple.http.ssl;

import com.mirero.cssdk_simple.http.config.CSServerEnvironment;
import com.mirero.cssdk_simple.main.CSSDKManager;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public class SecurityConfig {

    public static SSLSocketFactory getSslSocketFactory() {
        // Read only when RetrofitManager builds its client, so a later environment change does not
        // alter that client's TLS settings.
        CSServerEnvironment environment = CSSDKManager.getInstance().getServerEnvironment();
        SSLSocketFactory socketFactory;
        switch (environment) {
            case Product:
                socketFactory = SslSocketFactoryProvider.createSslSocketFactory();
                break;
            default:
                socketFactory = null;
                break;
        }
        return socketFactory;
    }

    public static HostnameVerifier getHostnameVerifier() {
        CSServerEnvironment environment = CSSDKManager.getInstance().getServerEnvironment();
        HostnameVerifier verifier;
        switch (environment) {
            case Product:
                verifier = new PlatformHostnameVerifier();
                break;
            default:
                verifier = null;
                break;
        }
        return verifier;
    }
}
