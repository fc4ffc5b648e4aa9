package com.landicorp.android.umsapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.landicorp.android.umsapi.device.DeviceServiceConnector;

/**
 * The driver's connection to the device service. Android binds a service only by name, so the
 * service answering the intent's action is looked up first; a remote failure reaches the page.
 */
class ServiceConnector extends DeviceServiceConnector {
    final NativeSwipeICCServiceDriver driver;

    ServiceConnector(NativeSwipeICCServiceDriver driver, Context context, Intent intent) {
        super(context, explicit(context, intent));
        this.driver = driver;
    }

    private static Intent explicit(Context context, Intent intent) {
        ResolveInfo info = context.getPackageManager().resolveService(intent, 0);
        if (info != null) {
            intent.setComponent(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name));
        }
        return intent;
    }

    @Override
    protected void onRemoteError() {
        driver.onRemoteException();
    }
}
