/*
 * Asks the device service to authenticate with the given parameter and passes the reply's auth
 * data and device id straight to the driver's delegate. Unlike the search variant, it stores
 * nothing on the driver.
 */
package com.landicorp.android.umsapi;

import android.os.Bundle;
import android.os.RemoteException;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.landicorp.android.umsapi.device.DeviceServiceConnector;
import com.landicorp.android.umsapi.device.DeviceTask;
import com.dorsaza.api.aidl.DeviceService;

class DeviceAuthTask extends DeviceTask {

    private final String authParam;
    final NativeSwipeICCServiceDriver driver;

    DeviceAuthTask(NativeSwipeICCServiceDriver driver, DeviceServiceConnector connector, String authParam) {
        super(connector);
        this.driver = driver;
        this.authParam = authParam;
    }

    @Override
    protected void execute(DeviceService service) throws RemoteException {
        Bundle authenticateDevice = service.authenticateDevice(authParam);
        // A null reply is reported as an UNKNOWN error instead of a result. A key missing from a
        // non-null bundle is passed on as null.
        if(authenticateDevice == null){
            this.driver.delegate.onError(UMSSwipeBasic.ErrorCode.UNKNOWN, "设备未登录主控");
        }
        else {
            this.driver.delegate.onReturnAuthenticateDeviceResult(authenticateDevice.getString("authData"),
                    authenticateDevice.getString("deviceId"));
        }
    }
}
