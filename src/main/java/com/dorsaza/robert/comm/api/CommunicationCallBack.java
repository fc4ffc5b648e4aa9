package com.dorsaza.robert.comm.api;

/**
 * Results of one exchange on a channel: the reply, interim messages, send completion, timeouts
 * and errors.
 */
public interface CommunicationCallBack {
    void onSendOK();

    void onReceive(byte[] data);

    void onProgress(byte[] data);

    void onTimeout();

    void onError(int errorCode, String errorInfo);
}
