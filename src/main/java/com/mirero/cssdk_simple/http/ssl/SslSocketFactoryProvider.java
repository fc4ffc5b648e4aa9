/*
 * Creates a TLS socket factory from a fresh SSLContext and returns null if setup throws.
 */
package com.mirero.cssdk_simple.http.ssl;

import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class SslSocketFactoryProvider {

    public static SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory sSLSocketFactory = null;
        try {
            // "TLS" lets the provider pick a supported version; in init, null key managers mean no
            // client certificate is offered.
            SSLContext sc = SSLContext.getInstance("TLS");
            // null trust managers: the platform's default certificate checks apply
            sc.init(null, null, new SecureRandom());
            sSLSocketFactory = sc.getSocketFactory();
        } catch (Exception e) {

        }

        // A null result makes RetrofitManager skip sslSocketFactory and keep OkHttp's default.
        return sSLSocketFactory;
    }

}
