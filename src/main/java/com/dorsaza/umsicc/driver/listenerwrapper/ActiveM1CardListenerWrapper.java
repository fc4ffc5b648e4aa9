/*
 * Forwards both callbacks to a listener that may be null, so callers can start the operation
 * without one. The field is final, so whether results are delivered is fixed at construction.
 */
package com.dorsaza.umsicc.driver.listenerwrapper;

import com.chinaums.umsicc.api.listener.EmvL1CmdListener;

/** Passes results on to the caller's listener; a caller without one gets none. */
public class ActiveM1CardListenerWrapper implements EmvL1CmdListener.ActiveM1CardListener {
    private final EmvL1CmdListener.ActiveM1CardListener listener;

    public ActiveM1CardListenerWrapper(EmvL1CmdListener.ActiveM1CardListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        if (listener != null) listener.onError(errorCode, errorMsg);
    }

    @Override
    public void onActiveM1CardSucc(byte[] uid) {
        // The uid array is passed on as the same reference; no copy is made.
        if (listener != null) listener.onActiveM1CardSucc(uid);
    }
}
