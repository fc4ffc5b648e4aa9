package com.landicorp.android.umsapi;

import android.os.RemoteException;

import com.landicorp.android.umsapi.device.DeviceServiceConnector;
import com.landicorp.android.umsapi.device.DeviceTask;
import com.dorsaza.api.aidl.DeviceService;

/**
 * A card came in at the magnetic reader: the contact and contactless searches stop.
 */
class AbortMagTask extends DeviceTask {
    final NativeSwipeICCServiceDriver driver;

    AbortMagTask(NativeSwipeICCServiceDriver driver, DeviceServiceConnector connector) {
        super(connector);
        this.driver = driver;
    }

    @Override
    protected void execute(DeviceService service) throws RemoteException {
        getICCardReader("USERCARD").abort();
        getRFCardReader("USERCARD").abort();
    }
}
