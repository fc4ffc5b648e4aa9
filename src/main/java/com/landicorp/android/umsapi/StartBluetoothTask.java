package com.landicorp.android.umsapi;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.landicorp.android.umsapi.device.DeviceServiceConnector;
import com.landicorp.android.umsapi.device.DeviceTask;
import com.dorsaza.api.aidl.DeviceService;

/**
 * Logs in to the device service once it is bound; the page then hears, on the main thread, that the
 * reader is connected.
 */
class StartBluetoothTask extends DeviceTask {
    final NativeSwipeICCServiceDriver driver;

    StartBluetoothTask(NativeSwipeICCServiceDriver driver, DeviceServiceConnector connector) {
        super(connector);
        this.driver = driver;
    }

    @Override
    protected void execute(final DeviceService service) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    driver.loginService(service);
                } catch (RemoteException e) {
                    driver.onRemoteException();
                }
            }
        });
    }
}
