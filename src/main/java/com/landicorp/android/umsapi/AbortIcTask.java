package com.landicorp.android.umsapi;

import android.os.RemoteException;

import com.landicorp.android.umsapi.device.DeviceServiceConnector;
import com.landicorp.android.umsapi.device.DeviceTask;
import com.dorsaza.api.aidl.DeviceService;

/**
 * A card came in at the contact reader: the magnetic and contactless searches stop.
 */
class AbortIcTask extends DeviceTask {
    final NativeSwipeICCServiceDriver driver;

    AbortIcTask(NativeSwipeICCServiceDriver driver, DeviceServiceConnector connector) {
        super(connector);
        this.driver = driver;
    }

    @Override
    protected void execute(DeviceService service) throws RemoteException {
        getMagCardReader().abort();
        getRFCardReader("USERCARD").abort();
    }
}
