/*
 * Wraps an OkHttp response body so that reading from it reports progress. Content type and length
 * are passed through from the wrapped body. source() puts a counting ForwardingSource between the
 * wrapped body's source and the buffered reader the caller gets. Each successful read adds its
 * byte count to a running total and calls the listener with that total and the content length, on
 * the reading thread.
 */
package com.mibedor.pss.http;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Wraps a response body and reports the bytes read so far, and the total, as it is read.
 */
public class DownloadResponseBody extends ResponseBody {

    public interface ProgressListener {
        void update(long current, long length);
    }

    private final ResponseBody responseBody;
    private final ProgressListener progressListener;
    private BufferedSource bufferedSource;

    public DownloadResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // The wrapper is built once and cached, so every caller of source() shares one running
        // total instead of restarting the count at zero.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new ForwardingSource(responseBody.source()) {
                long current = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long read = super.read(sink, byteCount);
                    // -1 marks the end of the stream. It is neither added nor reported, so the
                    // last update carries the full byte count. For example, reads of 8192 then
                    // 1808 bytes on a 10000-byte body report 8192/10000, then 10000/10000.
                    if (read != -1) {
                        current += read;
                        // contentLength() is the wrapped body's value, which OkHttp gives as -1
                        // when the length is unknown, so listeners receive -1 as length in that
                        // case.
                        progressListener.update(current, contentLength());
                    }
                    return read;
                }
            });
        }
        return bufferedSource;
    }
}
