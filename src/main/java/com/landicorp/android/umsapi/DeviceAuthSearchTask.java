/*
 * Authenticates the device with the given parameter and, if that works, starts card search on each
 * reader the driver has enabled. The auth data from the reply is stored as the driver's serialNo.
 * An intent carrying the order id and track random is saved as driver.serviceIntent and passed to
 * every started search. Code that later reads these two driver fields depends on this task having
 * run first.
 */
package com.landicorp.android.umsapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.landicorp.android.umsapi.device.DeviceServiceConnector;
import com.landicorp.android.umsapi.device.DeviceTask;
import com.dorsaza.api.aidl.DeviceService;

class DeviceAuthSearchTask extends DeviceTask {

    private final String authParam;
    final NativeSwipeICCServiceDriver driver;
    private final String orderId;
    private final String trackRandom;

    DeviceAuthSearchTask(NativeSwipeICCServiceDriver driver, DeviceServiceConnector connector, String authParam,
            String orderId, String trackRandom) {
        super(connector);
        this.driver = driver;
        this.authParam = authParam;
        this.orderId = orderId;
        this.trackRandom = trackRandom;
    }

    @Override
    protected void execute(DeviceService service) throws RemoteException {
        Bundle authenticateDevice = service.authenticateDevice(authParam);
        // A null bundle from the service ends the task with an UNKNOWN error, and no reader is
        // started.
        if (authenticateDevice == null) {
            this.driver.delegate.onError(UMSSwipeBasic.ErrorCode.UNKNOWN, "设备调用流程异常");
        } else {
            this.driver.serialNo = authenticateDevice.getString("authData");
            this.driver.serviceIntent = new Intent().putExtra("orderId", orderId).putExtra("trackRandom", trackRandom);
            // The three flags are checked independently, so any mix of magnetic, IC and RF readers
            // may search at once. If all three are false, no search starts, yet onWaitingForCard
            // is still reported.
            if (driver.searchMagCard) {
                getMagCardReader().startSearch(driver.serviceIntent);
            }
            if (driver.searchIcCard) {
                getICCardReader("USERCARD").startSearch(driver.serviceIntent);
            }
            if (driver.searchRfCard) {
                getRFCardReader("USERCARD").startSearch(driver.serviceIntent);
            }
            this.driver.delegate.onWaitingForCard();
        }
    }
}
