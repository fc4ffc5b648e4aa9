/*
 * Receives video frames from startVideo as raw bytes, with format and size.
 */
package com.rscja.deviceapi.interfaces;

public interface IBarcodeVideoCallback {
    void onVideoFrame(int format, int width, int height, byte[] data);
}
