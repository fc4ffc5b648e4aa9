/*
 * Gives a reader driver a callback target that does nothing: every UMSSwipeICCDelegate callback
 * has an empty body, so any event arriving while it is set is dropped. Its only state is an
 * optional Activity, which is handed back as the driver context.
 */
package com.chinaums.umsswipe.drivers;

import android.app.Activity;
import android.content.Context;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeICCDelegate;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * A delegate that ignores every reader callback; set on a driver whose page has gone.
 */
public class UMSSwipeDelegateAdaptor implements UMSSwipeICCDelegate {
    /**
     * Stays null when the no-argument constructor is used, and getDriverContext then returns null.
     */
    private Activity activity;

    public UMSSwipeDelegateAdaptor() {
    }

    /**
     * Keeps the Activity that getDriverContext hands back to the driver, so a driver that still
     * asks for a context after its callbacks are muted gets one.
     */
    public UMSSwipeDelegateAdaptor(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns the stored Activity as the Context, or null when none was given; nothing in the body
     * can throw, despite the declared exception.
     */
    @Override
    public Context getDriverContext() throws Exception {
        return activity;
    }

    /**
     * Each callback from here down has an empty body. Connection, battery, error, card, PIN,
     * transaction, offline, AID/RID, ICC power, APDU and print events are discarded without being
     * stored or forwarded anywhere.
     */
    @Override public void onDeviceConnected() { }
    @Override public void onDeviceDisconnected() { }
    @Override public void onDevicePlugged() { }
    @Override public void onDeviceUnplugged() { }
    @Override public void onNoDeviceDetected() { }
    @Override public void onPowerDown() { }
    @Override public void onBatteryLow(UMSSwipeBasic.BatteryStatus status) { }
    @Override public void onError(UMSSwipeBasic.ErrorCode errorCode, String message) { }
    @Override public void onReturnCheckDeviceResult(boolean success) { }
    @Override public void onReturnDeviceInfo(Hashtable<String, String> data) { }
    @Override public void onReturnKsn(Hashtable<String, String> data) { }
    @Override public void onReturnAuthenticateDeviceResult(String result, String data) { }
    @Override public void onReturnUpgradeFirmwareProgress(UMSSwipeBasic.UpgradeFirmwareInfo info, String progress) { }
    @Override public void onWaitingForCard() { }
    @Override public void onStartPboc() { }
    @Override public void onDisplayText(String text) { }
    /**
     * Card data, PAN and PIN results reaching this delegate are not kept in any field.
     */
    @Override public void onReturnCheckCardResult(UMSSwipeBasic.CheckCardResult result, Hashtable<String, String> data) { }
    @Override public void onReturnPAN(String pan) { }
    @Override public void onReturnPINResult(UMSSwipeBasic.PINResult result, String ksn, String encPin) { }
    /**
     * Requests that expect an answer, such as application selection or online processing, get no
     * reply from here, so nothing in this delegate moves such a step forward.
     */
    @Override public void onRequestSelectApplication(ArrayList<String> appList) { }
    @Override public void onRequestOnlineProcess(Hashtable<String, String> data) { }
    @Override public void onReturnTransactionResult(UMSSwipeBasic.TransactionResult result, Hashtable<String, String> data) { }
    @Override public void onReturnConfirmDCCAgreementResult(String result) { }
    @Override public void onReturnOfflineInquiry(Hashtable<String, Object> data) { }
    @Override public void onReturnGetOfflineTransactionInfoResult(Hashtable<String, String> data) { }
    @Override public void onReturnGetOfflineTransactionsResult(int count, ArrayList<Hashtable<String, String>> transactions) { }
    @Override public void onReturnUpdateAIDResult(boolean success) { }
    @Override public void onReturnUpdateRIDResult(boolean success) { }
    @Override public void onReturnPowerOnIccResult(boolean success, String ksn, String atr, int atrLength) { }
    @Override public void onReturnPowerOffIccResult(boolean success) { }
    @Override public void onReturnApduResult(boolean success, String apdu, int apduLength) { }
    @Override public void onReturnPrintInfoResult(UMSSwipeBasic.PrintInfoResult result) { }
}
