/*
 * Forwards the plain PIN read result, either the PIN string or an error code with its message,
 * unchanged to the wrapped listener, so the driver can call it without a null check.
 */
package com.dorsaza.umsicc.driver.listenerwrapper;

import com.chinaums.umsicc.api.listener.EmvL1CmdListener;

/** Passes results on to the caller's listener; a caller without one gets none. */
public class ReadPlainPinListenerWrapper implements EmvL1CmdListener.ReadPlainPinListener {
    private final EmvL1CmdListener.ReadPlainPinListener listener;

    /**
     * May be null; both callbacks test it before each call.
     */
    public ReadPlainPinListenerWrapper(EmvL1CmdListener.ReadPlainPinListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        if (listener != null) listener.onError(errorCode, errorMsg);
    }

    @Override
    public void onReadPlainPinSucc(String pin) {
        if (listener != null) listener.onReadPlainPinSucc(pin);
    }
}
