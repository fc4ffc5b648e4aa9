package com.landicorp.android.umsapi;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.landicorp.android.umsapi.device.DeviceTask;
import com.landicorp.apdu.CardFrame;
import com.landicorp.apdu.CardState;
import com.landicorp.apdu.FrameResultCode;
import com.landicorp.apdu.SlotType;
import com.dorsaza.api.aidl.DeviceService;
import com.dorsaza.api.aidl.ICCardReader;

/**
 * Runs shortly after a card came into the contact slot for a card command: resets (powers up) it, so
 * that the card commands go to that reader, and answers the slot state.
 */
class ResetTask implements Runnable {
    final NativeSwipeICCServiceDriver driver;

    ResetTask(NativeSwipeICCServiceDriver driver) {
        this.driver = driver;
    }

    @Override
    public void run() {
        new DeviceTask(driver.serviceManager) {
            @Override
            protected void execute(DeviceService service) throws RemoteException {
                ICCardReader reader = getICCardReader(driver.icSlotName);
                String response;
                if (reader.powerUp(new Intent())) {
                    driver.icCardReader = reader;
                    response = CardFrame.buildResponse(FrameResultCode.SUCCESS,
                            CardFrame.buildSlotState(SlotType.IC1, CardState.POWER_ON), (Context) driver.delegate);
                } else {
                    response = CardFrame.buildResponse(FrameResultCode.ERROR, null, (Context) driver.delegate);
                }
                driver.delegate.onReturnApduResult(driver.icCardReader == reader, response, response.length() / 2);
            }
        }.startDefault();
    }
}
