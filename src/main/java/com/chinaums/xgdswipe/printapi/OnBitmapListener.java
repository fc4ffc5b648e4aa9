package com.chinaums.xgdswipe.printapi;

import android.graphics.Bitmap;

public interface OnBitmapListener {
    /** null when the page could not be drawn. */
    void onReceivePrintBitmap(Bitmap bitmap);
}
