/*
 * Wraps a print listener so the driver can report the outcome without a null check: each callback
 * goes to the wrapped listener when one was given, and is dropped otherwise.
 */
package com.dorsaza.umsicc.driver.listenerwrapper;

import com.chinaums.umsicc.api.listener.EmvL1CmdListener;

/** Passes results on to the caller's listener; a caller without one gets none. */
public class PrintDataNotFixDataListenerWrapper implements EmvL1CmdListener.PrintDataNotFixDataListener {
    /**
     * Null when the caller gave no listener; set once at construction and tested before each call.
     */
    private final EmvL1CmdListener.PrintDataNotFixDataListener listener;

    public PrintDataNotFixDataListenerWrapper(EmvL1CmdListener.PrintDataNotFixDataListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        if (listener != null) listener.onError(errorCode, errorMsg);
    }

    @Override
    public void onPrintDataNotFixDataSucc() {
        if (listener != null) listener.onPrintDataNotFixDataSucc();
    }
}
