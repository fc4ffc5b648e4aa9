package com.landicorp.android.umsapi;

import android.content.Intent;
import android.os.RemoteException;

import com.landicorp.android.umsapi.device.DeviceServiceConnector;
import com.landicorp.android.umsapi.device.DeviceTask;
import com.dorsaza.api.aidl.DeviceService;

/**
 * Asks the cardholder for the PIN of the card just read on the device's PIN pad; PinInputListener hears the outcome.
 */
class RequestPinTask extends DeviceTask {
    final NativeSwipeICCServiceDriver driver;

    RequestPinTask(NativeSwipeICCServiceDriver driver, DeviceServiceConnector connector) {
        super(connector);
        this.driver = driver;
    }

    @Override
    protected void execute(DeviceService service) throws RemoteException {
        getPinpad("DUKPT").startPinEntry(new Intent());
    }
}
