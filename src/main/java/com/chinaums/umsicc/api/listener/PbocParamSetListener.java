package com.chinaums.umsicc.api.listener;

/** Results of the AID, public key and DOL managers. */
public interface PbocParamSetListener {
    void onError(int errorCode, String errorMsg);

    /** A parameter was set, deleted or cleared. */
    void onParamSetSucc();

    /** A parameter read back, as hex. */
    void onParamGetSucc(String data);
}
