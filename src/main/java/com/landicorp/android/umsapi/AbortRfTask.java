package com.landicorp.android.umsapi;

import android.os.RemoteException;

import com.landicorp.android.umsapi.device.DeviceServiceConnector;
import com.landicorp.android.umsapi.device.DeviceTask;
import com.dorsaza.api.aidl.DeviceService;

/**
 * A card came in at the contactless reader: the magnetic and contact searches stop.
 */
class AbortRfTask extends DeviceTask {
    final NativeSwipeICCServiceDriver driver;

    AbortRfTask(NativeSwipeICCServiceDriver driver, DeviceServiceConnector connector) {
        super(connector);
        this.driver = driver;
    }

    @Override
    protected void execute(DeviceService service) throws RemoteException {
        getMagCardReader().abort();
        getICCardReader("USERCARD").abort();
    }
}
