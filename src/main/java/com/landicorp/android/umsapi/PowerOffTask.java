/*
 * Powers down the card in the contact reader, clears the driver's contact reader and reports
 * success.
 */
package com.landicorp.android.umsapi;

import android.os.RemoteException;

import com.landicorp.android.umsapi.device.DeviceServiceConnector;
import com.landicorp.android.umsapi.device.DeviceTask;
import com.dorsaza.api.aidl.DeviceService;

/**
 * Powers the card in the contact reader down.
 */
class PowerOffTask extends DeviceTask {
    final NativeSwipeICCServiceDriver driver;

    PowerOffTask(NativeSwipeICCServiceDriver driver, DeviceServiceConnector connector) {
        super(connector);
        this.driver = driver;
    }

    @Override
    protected void execute(DeviceService service) throws RemoteException {
        getICCardReader("USERCARD").powerDown();
        // If powerDown throws RemoteException, this line and the report are skipped and
        // icCardReader stays set.
        driver.icCardReader = null;
        driver.delegate.onReturnPowerOffIccResult(true);
    }
}
