/*
 * Receives a download's outcome: saved path, byte progress, or a failure message.
 */
package com.mibedor.pss.http;

public interface DownloadListener {
    void onDownloadSuccess(String path);

    void onDownloadProgress(long current, long total);

    void onDownloadFail(String message);
}
