/*
 * Forwards both callbacks to a listener that may be null, so a caller may leave it out. The field
 * is final, so the choice to deliver results is made once, at construction.
 */
package com.dorsaza.umsicc.driver.listenerwrapper;

import com.chinaums.umsicc.api.listener.EmvL1CmdListener;

/** Passes results on to the caller's listener; a caller without one gets none. */
public class AddDataToM1CardListenerWrapper implements EmvL1CmdListener.AddDataToM1CardListener {
    private final EmvL1CmdListener.AddDataToM1CardListener listener;

    public AddDataToM1CardListenerWrapper(EmvL1CmdListener.AddDataToM1CardListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        if (listener != null) listener.onError(errorCode, errorMsg);
    }

    @Override
    public void onAddDataToM1CardSucc(byte[] value) {
        // The value array reaches the caller as the same reference, with no copy.
        if (listener != null) listener.onAddDataToM1CardSucc(value);
    }
}
