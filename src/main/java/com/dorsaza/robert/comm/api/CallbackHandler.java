/*
 * Each post method wraps a callback and a payload into a Message. handleMessage then calls the
 * matching callback method on the looper given to the constructor, so results reach the
 * application on that thread, not the thread that posted them.
 */
package com.dorsaza.robert.comm.api;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Delivers AudioJackManager's results to the exchange callback on the callback thread.
 */
class CallbackHandler extends Handler {
    /**
     * Message codes, one per callback method.
     */
    private static final int MSG_ERROR = 0, MSG_DATA = 1, MSG_MESSAGE = 2, MSG_SENT = 3, MSG_TIMEOUT = 4;
    final AudioJackManager owner;

    CallbackHandler(AudioJackManager owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    void postError(int code, String info, CommunicationCallBack cb) {
        // The callback travels in the message, so each result goes to the callback given at post
        // time even if the owner's callback changes later.
        obtainMessage(MSG_ERROR, code, 0, new Object[]{cb, info}).sendToTarget();
    }

    void postData(byte[] data, CommunicationCallBack cb) {
        obtainMessage(MSG_DATA, new Object[]{cb, data}).sendToTarget();
    }

    void postMessage(byte[] data, CommunicationCallBack cb) {
        obtainMessage(MSG_MESSAGE, new Object[]{cb, data}).sendToTarget();
    }

    void postSendComplete(CommunicationCallBack cb) {
        obtainMessage(MSG_SENT, new Object[]{cb, null}).sendToTarget();
    }

    void postTimeout(CommunicationCallBack cb) {
        obtainMessage(MSG_TIMEOUT, new Object[]{cb, null}).sendToTarget();
    }

    @Override
    public void handleMessage(Message msg) {
        // Slot 0 always holds the callback; slot 1 holds the error text or data, or null.
        Object[] o = (Object[]) msg.obj;
        CommunicationCallBack cb = (CommunicationCallBack) o[0];
        switch (msg.what) {
            // The error code comes from arg1, set by postError.
            case MSG_ERROR: cb.onError(msg.arg1, (String) o[1]); break;
            case MSG_DATA: cb.onReceive((byte[]) o[1]); break;
            case MSG_MESSAGE: cb.onProgress((byte[]) o[1]); break;
            case MSG_SENT: cb.onSendOK(); break;
            case MSG_TIMEOUT: cb.onTimeout(); break;
        }
    }
}
