/*
 * Checks each hostname by handing it to HttpsURLConnection's default hostname verifier.
 */
package com.mirero.cssdk_simple.http.ssl;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class PlatformHostnameVerifier implements HostnameVerifier {

    /**
     * The default verifier is fetched on every call, so a later setDefaultHostnameVerifier change
     * applies here.
     */
    private boolean isTrusted(String host, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
    }

    @Override
    public boolean verify(String host, SSLSession session) {
        return this.isTrusted(host, session);
    }
}
