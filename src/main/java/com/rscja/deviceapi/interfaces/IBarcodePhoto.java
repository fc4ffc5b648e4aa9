package com.rscja.deviceapi.interfaces;

import android.view.Surface;

/** Preview, picture and video of a scan engine with a camera. */
public interface IBarcodePhoto {
    void setPreviewDisplay(Surface surface);

    void startPreview();

    void stopPreview();

    void takePicture(IBarcodePictureCallback callback);

    void startVideo(IBarcodeVideoCallback callback);
}
