package com.dorsaza.robert.comm.control;

/** Events of the audio-jack link controller: replies to each command, data, messages and errors. */
public interface CommCallback {
    void onParameter(byte[] data);

    void onSend(byte ack);

    void onData(byte[] data);

    void onMessage(byte[] data);

    void onCancel(byte[] data);

    void onShutdown(byte[] data);

    void onError(int errorCode, String errorInfo);

    void onDevicePlugged();

    void onDeviceUnplugged();
}
