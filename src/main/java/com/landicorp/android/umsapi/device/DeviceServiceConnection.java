package com.landicorp.android.umsapi.device;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dorsaza.api.aidl.DeviceService;

/**
 * Hands the bound DeviceService to its connector and lets the tasks that waited for it run; while
 * the service is gone its tasks wait again.
 */
class DeviceServiceConnection implements ServiceConnection {
    private final DeviceServiceConnector connector;

    DeviceServiceConnection(DeviceServiceConnector connector) {
        this.connector = connector;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        connector.deviceService = DeviceService.Stub.asInterface(service);
        connector.resumeTasks();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        connector.deviceService = null;
        connector.pauseTasks();
    }
}
