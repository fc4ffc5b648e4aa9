package com.chinaums.umsicc.api.emvl2;

/** The PBOC (EMV level 2) transaction on the reader's card; results reach the PbocTradeListener. */
public interface PbocTradeManager {
    void startTrade(boolean needecash, int amount, byte busitype, boolean needPinNotice, String pinPadType, int timeout, byte fieldsEncryption);

    void finishTrade(boolean isOnline, String arpc);

    void getEmvData(String tags);

    void eCashBalance();

    void ecashTrade(String amount);

    void promptPullOutCard();
}
