package com.rscja.deviceapi.interfaces;

/** Told each time a transport connects or disconnects; device is the far end. */
public interface ConnectionStatusCallback<T> {
    void getStatus(ConnectionStatus connectionStatus, T device);
}
