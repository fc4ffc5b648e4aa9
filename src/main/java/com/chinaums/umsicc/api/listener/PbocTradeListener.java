package com.chinaums.umsicc.api.listener;

/** Results of the PBOC transaction; TLV data is given as hex. */
public interface PbocTradeListener {
    void onError(int errorCode, String errorMsg);

    /** The card's data for the online request (field 55). */
    void onStartTradeSucc(String tlvData);

    /** The card's result after the host's answer (TC or AAC). */
    void onFinishTradeSucc(String tlvData);

    void onGetEmvDataSucc(String tlvData);

    void onECashBalanceSucc(int balance);

    void onEcashTradeSucc(int balance);

    void onPromptPullOutCardSucc();
}
