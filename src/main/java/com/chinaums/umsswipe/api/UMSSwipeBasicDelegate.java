/*
 * Receives connection, power and error events and the results of UMSSwipeBasic's device queries.
 */
package com.chinaums.umsswipe.api;

import android.content.Context;

import java.util.Hashtable;

public interface UMSSwipeBasicDelegate {
    /**
     * Declared to throw, so a driver asking for the context must handle a failure.
     */
    Context getDriverContext() throws Exception;

    void onDeviceConnected();

    void onDeviceDisconnected();

    void onDevicePlugged();

    void onDeviceUnplugged();

    void onNoDeviceDetected();

    void onPowerDown();

    void onBatteryLow(UMSSwipeBasic.BatteryStatus status);

    void onError(UMSSwipeBasic.ErrorCode errorCode, String message);

    void onReturnCheckDeviceResult(boolean success);

    void onReturnDeviceInfo(Hashtable<String, String> data);

    void onReturnKsn(Hashtable<String, String> data);

    /**
     * The answer to authenticateDevice.
     */
    void onReturnAuthenticateDeviceResult(String result, String data);

    void onReturnUpgradeFirmwareProgress(UMSSwipeBasic.UpgradeFirmwareInfo info, String progress);
}
