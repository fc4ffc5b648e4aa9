/*
 * Forwards the special card request result, either the card type with the uid bytes or an error
 * code with its message, unchanged to the wrapped listener, so the driver can call it without a
 * null check.
 */
package com.dorsaza.umsicc.driver.listenerwrapper;

import com.chinaums.umsicc.api.listener.EmvL1CmdListener;

/** Passes results on to the caller's listener; a caller without one gets none. */
public class RequestSpecialCardListenerWrapper implements EmvL1CmdListener.RequestSpecialCardListener {
    private final EmvL1CmdListener.RequestSpecialCardListener listener;

    /**
     * Null is accepted and makes both callbacks do nothing.
     */
    public RequestSpecialCardListenerWrapper(EmvL1CmdListener.RequestSpecialCardListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        if (listener != null) listener.onError(errorCode, errorMsg);
    }

    @Override
    public void onRequestSpecialCardSucc(int cardType, byte[] uid) {
        if (listener != null) listener.onRequestSpecialCardSucc(cardType, uid);
    }
}
