/*
 * Forwards each M1 card read result, either the data bytes or an error code with its message,
 * unchanged to the wrapped listener, so the driver can call it without a null check.
 */
package com.dorsaza.umsicc.driver.listenerwrapper;

import com.chinaums.umsicc.api.listener.EmvL1CmdListener;

/** Passes results on to the caller's listener; a caller without one gets none. */
public class ReadM1CardDataListenerWrapper implements EmvL1CmdListener.ReadM1CardDataListener {
    private final EmvL1CmdListener.ReadM1CardDataListener listener;

    /**
     * A null listener is accepted; both callbacks then do nothing.
     */
    public ReadM1CardDataListenerWrapper(EmvL1CmdListener.ReadM1CardDataListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        if (listener != null) listener.onError(errorCode, errorMsg);
    }

    @Override
    public void onReadM1CardDataSucc(byte[] data) {
        if (listener != null) listener.onReadM1CardDataSucc(data);
    }
}
