/*
 * Reads the device id and KSN bundles from the bound service and reports them to the driver's
 * delegate merged into one table, or reports an error if either bundle is missing.
 */
package com.landicorp.android.umsapi;

import android.os.Bundle;
import android.os.RemoteException;

import com.landicorp.android.umsapi.device.DeviceServiceConnector;
import com.landicorp.android.umsapi.device.DeviceTask;
import com.dorsaza.api.aidl.DeviceService;

import com.chinaums.umsswipe.api.UMSSwipeBasic;

import java.util.Hashtable;

/**
 * Returns the device id and the key serial numbers.
 */
class GetDeviceInfoTask extends DeviceTask {
    final NativeSwipeICCServiceDriver driver;

    GetDeviceInfoTask(NativeSwipeICCServiceDriver driver, DeviceServiceConnector connector) {
        super(connector);
        this.driver = driver;
    }

    @Override
    protected void execute(DeviceService service) throws RemoteException {
        Bundle id = service.getDeviceID();
        Bundle ksn = service.getKsn();
        // Both bundles are required; if either is null only the error goes out and no info is
        // returned.
        if (id == null || ksn == null) {
            driver.delegate.onError(UMSSwipeBasic.ErrorCode.UNKNOWN, "终端未登录主控");
            return;
        }
        Hashtable<String, String> info = new Hashtable<>();
        // The KSN bundle is read after the id bundle, so a key present in both keeps the KSN
        // value.
        for (Bundle bundle : new Bundle[]{id, ksn}) {
            for (String key : bundle.keySet()) {
                info.put(key, bundle.getString(key));
            }
        }
        driver.delegate.onReturnDeviceInfo(info);
    }
}
