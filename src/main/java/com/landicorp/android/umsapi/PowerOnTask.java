/*
 * Powers up the card in the contact reader as the requested card type. On success that reader
 * becomes the driver's icCardReader, and the PBOC KSN, the ATR and its length are reported.
 */
package com.landicorp.android.umsapi;

import android.content.Intent;
import android.os.RemoteException;

import com.landicorp.android.umsapi.device.DeviceServiceConnector;
import com.landicorp.android.umsapi.device.DeviceTask;
import com.dorsaza.api.aidl.DeviceService;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.dorsaza.api.aidl.ICCardReader;

/**
 * Resets the card in the contact reader and returns its ATR; its commands then go to that reader.
 */
class PowerOnTask extends DeviceTask {
    final NativeSwipeICCServiceDriver driver;
    private final UMSSwipeBasic.ICCardType cardType;

    PowerOnTask(NativeSwipeICCServiceDriver driver, DeviceServiceConnector connector, UMSSwipeBasic.ICCardType cardType) {
        super(connector);
        this.driver = driver;
        this.cardType = cardType;
    }

    @Override
    protected void execute(DeviceService service) throws RemoteException {
        ICCardReader reader = getICCardReader("USERCARD");
        // The same intent carries the card type in and the ATR back out, which is why it is read
        // again after powerUp.
        Intent card = new Intent().putExtra("cardType", cardType.name());
        if (reader.powerUp(card)) {
            driver.icCardReader = reader;
            String atr = card.getStringExtra("ATR");
            // The ATR is hex text, two characters a byte, so a 24-character ATR gives a length of
            // 12.
            driver.delegate.onReturnPowerOnIccResult(true, service.getKsn().getString("pbocKsn"), atr, atr.length() / 2);
        } else {
            // On failure icCardReader is left as it was.
            driver.delegate.onReturnPowerOnIccResult(false, null, null, 0);
        }
    }
}
