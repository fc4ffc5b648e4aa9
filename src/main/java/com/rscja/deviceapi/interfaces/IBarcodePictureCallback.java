/*
 * Receives one picture from takePicture as raw bytes, with format and size.
 */
package com.rscja.deviceapi.interfaces;

public interface IBarcodePictureCallback {
    void onPictureTaken(int format, int width, int height, byte[] data);
}
