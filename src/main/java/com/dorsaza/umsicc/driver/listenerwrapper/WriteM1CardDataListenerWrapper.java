package com.dorsaza.umsicc.driver.listenerwrapper;

import com.chinaums.umsicc.api.listener.EmvL1CmdListener;

/** Passes results on to the caller's listener; a caller without one gets none. */
public class WriteM1CardDataListenerWrapper implements EmvL1CmdListener.WriteM1CardDataListener {
    private final EmvL1CmdListener.WriteM1CardDataListener listener;

    public WriteM1CardDataListenerWrapper(EmvL1CmdListener.WriteM1CardDataListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        if (listener != null) listener.onError(errorCode, errorMsg);
    }

    @Override
    public void onWriteM1CardDataSucc() {
        if (listener != null) listener.onWriteM1CardDataSucc();
    }
}
