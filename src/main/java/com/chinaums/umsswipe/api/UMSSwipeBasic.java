/*
 * Holds the enumerations that driver calls and delegate callbacks exchange, along with the
 * connection and device calls. Each call is answered through the delegate set by
 * setUMSSwipeDelegate.
 */
package com.chinaums.umsswipe.api;

/**
 * Card-reader calls shared by every driver, and the values they exchange with their delegate.
 */
public interface UMSSwipeBasic {
    /**
     * Transaction kinds passed to checkCard.
     */
    enum PbocOption {
        ONLINE_PAY, ONLINE_PAY_ICCARD_MUST_QPASS, ONLINE_OFFLINE_PAY, OFFLINE_PAY, ONLINE_INQUIRY, ONLINE_CANCEL,
        ONLINE_REFUND, ONLINE_CREDIT_FOR_LOAD, OFFLINE_INQUIRY_BALANCE, OFFLINE_INQUIRY_TRANSACTIONS, MSC_PAY,
        GET_CARD_INFO, GET_TRACK2, AUTHORIZATION, AUTHORIZATION_ICCARD_MUST_QPASS, AUTHORIZATION_CANCEL,
        AUTHORIZATION_CANCEL_ICCARD_MUST_QPASS, AUTHORIZATION_COMPLETE, AUTHORIZATION_COMPLETE_ICCARD_MUST_QPASS,
        AUTHORIZATION_COMPLETE_VOID, AUTHORIZATION_COMPLETE_VOID_ICCARD_MUST_QPASS, AUTHORIZATION_SETTLEMENT,
        BEA_ONLINE_PAY, BEA_CNY_ONLINE_PAY
    }

    enum TransactionType { GOODS, TRANSFER }

    /**
     * How a card check ended, as passed to onReturnCheckCardResult.
     */
    enum CheckCardResult { NONE, ICC, NOT_ICC, BAD_SWIPE, MCR, NO_RESPONSE, QPASS, PENDING_PROCESS, MAG_HEAD_FAIL, OLD_DEVICE }

    enum ErrorCode { UNKNOWN, TIMEOUT, DEVICE_BUSY, INPUT_INVALID, INPUT_OUT_OF_RANGE, COMM_ERROR }

    /**
     * Outcome of PIN entry, as passed to onReturnPINResult.
     */
    enum PINResult { ENTERED, BYPASS, CANCEL, UNSUPPORTED }

    enum TransactionResult { APPROVED, DECLINED, CANCEL, TERMINATED, OFFLINE_ACCEPTED, DEVICE_ERROR }

    enum BatteryStatus { LOW, CRITICALLY_LOW }

    enum PrintInfoResult { OK, FAIL, NO_PAPER, NOT_SUPPORTED }

    enum ICCardType { CPUCARD, AT24CXX, SLE44X2, SLE44X8, AT88SC102, AT88SC1604, AT88SC1608 }

    enum ConnectionMode { BLUETOOTH, USB_CABLE }

    enum UpgradeFirmwareInfo { STARTING, LOADING, FINISHED, FAILED }

    /**
     * Whether updateAID or updateRID adds entries, removes them or removes all of them.
     */
    enum Operation { ADD, REMOVE, REMOVE_ALL }

    String getApiVersion();

    boolean isDevicePresent();

    /**
     * The delegate receives every result, so it must be set before the other calls.
     */
    void setUMSSwipeDelegate(UMSSwipeBasicDelegate delegate);

    void startBluetooth(String name, String identifier);

    void stopBluetooth();

    void startAudio();

    void stopAudio();

    void checkDevice();

    void getDeviceInfo();

    void getKsn();

    void authenticateDevice(String random);

    void resetUMSSwipe();

    /**
     * Progress comes back as an UpgradeFirmwareInfo stage plus a progress string.
     */
    void upgradeFirmware(byte[] firmware);
}
