package com.dorsaza.liu.comm.api;

/** Receiver of a firmware download's progress; the links here offer no download. */
public interface DownloadCallback {
}
