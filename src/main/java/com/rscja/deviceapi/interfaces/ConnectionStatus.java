package com.rscja.deviceapi.interfaces;

/** Link state of a reader transport. */
public enum ConnectionStatus {
    CONNECTED, DISCONNECTED
}
