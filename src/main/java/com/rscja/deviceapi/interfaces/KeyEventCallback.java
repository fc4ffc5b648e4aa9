package com.rscja.deviceapi.interfaces;

/** Trigger key of the reader pressed; keyCode is the key number. */
public interface KeyEventCallback {
    void onKeyDown(int keyCode);
}
