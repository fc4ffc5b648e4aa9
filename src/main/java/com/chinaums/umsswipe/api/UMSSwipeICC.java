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
     * Offers the cardholder the exchange rate; the choice comes back through
     * onReturnConfirmDCCAgreementResult. A reader without that prompt throws, and the page goes on
     * without conversion.
     */
    default void showConfirmDCCAgreement(Hashtable<String, String> info) throws Exception {
        throw new UnsupportedOperationException();
    }
}
