/*
 * Callbacks for the chip-card calls of UMSSwipeICC, added to the basic device events. Some are
 * requests the caller answers: an application list with selectApplication or
 * cancelSelectApplication, and online data with sendOnlineProcessResult.
 */
package com.chinaums.umsswipe.api;

import java.util.ArrayList;
import java.util.Hashtable;

public interface UMSSwipeICCDelegate extends UMSSwipeBasicDelegate {
    void onWaitingForCard();

    void onStartPboc();

    void onDisplayText(String text);

    /**
     * The result and card data of checkCard.
     */
    void onReturnCheckCardResult(UMSSwipeBasic.CheckCardResult result, Hashtable<String, String> data);

    void onReturnPAN(String pan);

    void onReturnPINResult(UMSSwipeBasic.PINResult result, String ksn, String encPin);

    void onRequestSelectApplication(ArrayList<String> appList);

    void onRequestOnlineProcess(Hashtable<String, String> data);

    void onReturnTransactionResult(UMSSwipeBasic.TransactionResult result, Hashtable<String, String> data);

    /**
     * The holder's choice from showConfirmDCCAgreement.
     */
    void onReturnConfirmDCCAgreementResult(String result);

    void onReturnOfflineInquiry(Hashtable<String, Object> data);

    void onReturnGetOfflineTransactionInfoResult(Hashtable<String, String> data);

    /**
     * count and the list arrive together, with one map per transaction.
     */
    void onReturnGetOfflineTransactionsResult(int count, ArrayList<Hashtable<String, String>> transactions);

    void onReturnUpdateAIDResult(boolean success);

    void onReturnUpdateRIDResult(boolean success);

    /**
     * atr is text, and its length is given separately in atrLength.
     */
    void onReturnPowerOnIccResult(boolean success, String ksn, String atr, int atrLength);

    void onReturnPowerOffIccResult(boolean success);

    void onReturnApduResult(boolean success, String apdu, int apduLength);

    void onReturnPrintInfoResult(UMSSwipeBasic.PrintInfoResult result);

    /** Only the readers that load their own keys report these. */
    default void onReturnLoadMKeyResult(int result) {
    }

    /**
     * Has an empty default, so delegates for readers that cannot load keys need not implement it.
     * It answers loadWKey.
     */
    default void onReturnLoadWKeyResult(int result) {
    }
}
