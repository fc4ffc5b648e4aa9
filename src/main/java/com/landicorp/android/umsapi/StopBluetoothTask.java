/*
 * Logs out through the bound service, then unbinds. Logout goes first because it needs the service
 * that unbinding releases.
 */
package com.landicorp.android.umsapi;

import android.os.RemoteException;

import com.landicorp.android.umsapi.device.DeviceServiceConnector;
import com.landicorp.android.umsapi.device.DeviceTask;
import com.dorsaza.api.aidl.DeviceService;

/**
 * Logs out of the device service and lets it go.
 */
class StopBluetoothTask extends DeviceTask {
    final NativeSwipeICCServiceDriver driver;

    StopBluetoothTask(NativeSwipeICCServiceDriver driver, DeviceServiceConnector connector) {
        super(connector);
        this.driver = driver;
    }

    @Override
    protected void execute(DeviceService service) throws RemoteException {
        driver.logoutService(service);
        // If logoutService throws RemoteException, unbinding is skipped.
        driver.serviceManager.unbindService();
    }
}
