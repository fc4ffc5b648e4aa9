/*
 * Reads the key serial numbers from the device service and caches the device id on the driver. It
 * then gives the delegate one table holding the device, track, PBOC and PIN KSN values.
 */
package com.landicorp.android.umsapi;

import android.os.Bundle;
import android.os.RemoteException;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.landicorp.android.umsapi.device.DeviceServiceConnector;
import com.landicorp.android.umsapi.device.DeviceTask;
import com.dorsaza.api.aidl.DeviceService;

import java.util.Hashtable;

class KsnQueryTask extends DeviceTask {

  final NativeSwipeICCServiceDriver driver;

  KsnQueryTask(NativeSwipeICCServiceDriver driver, DeviceServiceConnector connector) {
    super(connector);
    this.driver = driver;
  }

  @Override
  protected void execute(DeviceService service) throws RemoteException {
    Bundle ksn = service.getKsn();
    // When the service returns null, nothing is cached and only an UNKNOWN error is raised.
    if (ksn == null) {
      this.driver.delegate.onError(UMSSwipeBasic.ErrorCode.UNKNOWN, "终端未登录主控");
    }
    else {
      // Hashtable rejects null values, so if any of the four keys is missing from the bundle, put
      // throws NullPointerException.
      Hashtable<String, String> data = new Hashtable<String, String>();
      this.driver.deviceId = ksn.getString("deviceId");
      data.put("deviceId", this.driver.deviceId);
      data.put("trackKsn", ksn.getString("trackKsn"));
      data.put("pbocKsn", ksn.getString("pbocKsn"));
      data.put("pinKsn", ksn.getString("pinKsn"));
      this.driver.delegate.onReturnKsn(data);
    }
  }
}
