/*
 * Caller-side callback for a request: the parsed reply, possibly null, or an error message.
 */
package com.mibedor.pss.http;

public interface HttpListener<T> {
    void success(T response);

    void fail(String message);
}
