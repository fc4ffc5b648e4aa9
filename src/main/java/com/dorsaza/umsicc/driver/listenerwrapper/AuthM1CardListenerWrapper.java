/*
 * Forwards the error and success callbacks to a listener that may be null. The final field fixes
 * at construction whether anything is delivered.
 */
package com.dorsaza.umsicc.driver.listenerwrapper;

import com.chinaums.umsicc.api.listener.EmvL1CmdListener;

/** Passes results on to the caller's listener; a caller without one gets none. */
public class AuthM1CardListenerWrapper implements EmvL1CmdListener.AuthM1CardListener {
    private final EmvL1CmdListener.AuthM1CardListener listener;

    public AuthM1CardListenerWrapper(EmvL1CmdListener.AuthM1CardListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        if (listener != null) listener.onError(errorCode, errorMsg);
    }

    @Override
    public void onAuthM1CardSucc() {
        // The success callback carries no data, so forwarding it is just the null check.
        if (listener != null) listener.onAuthM1CardSucc();
    }
}
