/*
 * Named stages of a download: idle, sent, reply received, timeout, error.
 */
package com.dorsaza.liu.comm.api;

enum DownloadState {
    DOWNLOAD_IDLE, DOWNLOAD_SEND_OK, DOWNLOAD_RECEIVE, DOWNLOAD_TIMEOUT, DOWNLOAD_ERROR
}
