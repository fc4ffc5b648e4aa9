package com.chinaums.umsswipe.api;

import java.util.Hashtable;

/**
 * The chip-card (PBOC/EMV) calls every card-reader driver offers.
 */
public interface UMSSwipeICC extends UMSSwipeBasic {
    void checkCard(PbocOption option, TransactionType type, Hashtable<String, String> params);

    void requestPIN();

    void selectApplication(int index);

    void cancelSelectApplication();

    void sendOnlineProcessResult(Hashtable<String, String> onlineResult);

    void confirmTransaction();

    void confirmOfflineTransaction(String transactionId);

    void confirmAllOfflineTransactions();

    void getOfflineTransactionInfo(String transactionId);

    void getOfflineTransactions(boolean isReverse);

    void updateAID(Operation op, String aid);

    void updateRID(Operation op, String rid);

    void powerOnIcc(ICCardType type);

    void powerOffIcc();

    void sendApdu(String apdu, int length);

    void printInfo(int totalPage, String text);

    /**
     * Offers the holder dynamic currency conversion on the reader's screen; the choice comes back in
     * onReturnConfirmDCCAgreementResult. A reader without that screen throws.
     */
    default void showConfirmDCCAgreement(Hashtable<String, String> info) throws Exception {
        throw new UnsupportedOperationException("no DCC screen on this reader");
    }

    /** Switches the reader's language ("zh-CN" or "en-US"). */
    default void notifyLanguageSwitch(String languageCode) {
    }
}
