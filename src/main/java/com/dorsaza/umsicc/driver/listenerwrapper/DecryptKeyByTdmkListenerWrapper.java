/*
 * Forwards both callbacks to a listener that may be null. The final field fixes at construction
 * whether results reach the caller.
 */
package com.dorsaza.umsicc.driver.listenerwrapper;

import com.chinaums.umsicc.api.listener.EmvL1CmdListener;

/** Passes results on to the caller's listener; a caller without one gets none. */
public class DecryptKeyByTdmkListenerWrapper implements EmvL1CmdListener.DecryptKeyByTDMKListener {
    private final EmvL1CmdListener.DecryptKeyByTDMKListener listener;

    public DecryptKeyByTdmkListenerWrapper(EmvL1CmdListener.DecryptKeyByTDMKListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        if (listener != null) listener.onError(errorCode, errorMsg);
    }

    @Override
    public void onDecryptKeyByTDMKSucc(byte[] key) {
        // The key array reaches the caller as the same reference, with no copy.
        if (listener != null) listener.onDecryptKeyByTDMKSucc(key);
    }
}
