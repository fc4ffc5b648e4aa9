package com.landicorp.android.umsapi;

import android.content.Intent;
import android.os.RemoteException;

import com.landicorp.android.umsapi.device.DeviceTask;
import com.dorsaza.api.aidl.DeviceService;

/**
 * Runs shortly after a card came into the contactless field for a card command: activates it as the
 * type the reader saw (a Mifare card gets its block handler and UID) and answers the slot state.
 */
class RfCardCommandActivateTask implements Runnable {
    final NativeSwipeICCServiceDriver driver;

    RfCardCommandActivateTask(NativeSwipeICCServiceDriver driver) {
        this.driver = driver;
    }

    @Override
    public void run() {
        new DeviceTask(driver.serviceManager) {
            @Override
            protected void execute(DeviceService service) throws RemoteException {
                String[] types = {"TYPEB", "PRO", "S50", "S70"};
                Intent card = new Intent();
                if (driver.cardState >= 1 && driver.cardState <= 4
                        && getRFCardReader("USERCARD").activate(types[driver.cardState - 1], card) && driver.cardState >= 3) {
                    driver.dataBuffer = card.getByteArrayExtra("UID");
                    driver.m1CardHandler = getM1CardHandler("USERCARD");
                }
                new ApduResultTask(RfCardCommandActivateTask.this, driver.serviceManager).startDefault();
            }
        }.startDefault();
    }
}
