package com.dorsaza.umsicc.driver.listenerwrapper;

import com.chinaums.umsicc.api.listener.EmvL1CmdListener;

/** Passes results on to the caller's listener; a caller without one gets none. */
public class SubDataFromM1CardListenerWrapper implements EmvL1CmdListener.SubDataFromM1CardListener {
    private final EmvL1CmdListener.SubDataFromM1CardListener listener;

    public SubDataFromM1CardListenerWrapper(EmvL1CmdListener.SubDataFromM1CardListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        if (listener != null) listener.onError(errorCode, errorMsg);
    }

    @Override
    public void onSubDataFromM1CardSucc(byte[] value) {
        if (listener != null) listener.onSubDataFromM1CardSucc(value);
    }
}
