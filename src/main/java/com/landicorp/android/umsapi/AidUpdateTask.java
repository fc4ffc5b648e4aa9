/*
 * Applies one change to the EMV application-identifier parameters of the insert-mode "USERCARD"
 * EMV handler, then reports the outcome to the driver's delegate. execute maps the operation to a
 * handler call: REMOVE_ALL clears every entry, ADD sends aid as the "AID" extra of an Intent, and
 * REMOVE deletes the entry named by aid. The handler's last error code after the call decides
 * success, and any other operation reports false without fetching a handler.
 */
package com.landicorp.android.umsapi;

import android.content.Intent;
import android.os.RemoteException;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.landicorp.android.umsapi.device.CardMode;
import com.landicorp.android.umsapi.device.DeviceServiceConnector;
import com.landicorp.android.umsapi.device.DeviceTask;
import com.dorsaza.api.aidl.DeviceService;
import com.dorsaza.api.aidl.EMVL2Handler;

class AidUpdateTask
extends DeviceTask {
    /**
     * Supplies both the service manager that yields the EMV handler and the delegate that receives
     * the boolean result.
     */
    final NativeSwipeICCServiceDriver driver;
    private final UMSSwipeBasic.Operation operation;
    /**
     * Used by ADD and REMOVE only; REMOVE_ALL ignores it.
     */
    private final String aid;

    AidUpdateTask(NativeSwipeICCServiceDriver driver, DeviceServiceConnector connector, UMSSwipeBasic.Operation operation, String aid) {
        super(connector);
        this.driver = driver;
        this.operation = operation;
        this.aid = aid;
    }

    @Override
    protected void execute(DeviceService deviceService) throws RemoteException {
        EMVL2Handler handler;
        switch (this.operation) {
            case REMOVE_ALL: {
                handler = this.driver.serviceManager.getEmvL2Handler(CardMode.CARD_INSERT, "USERCARD");
                handler.clearAidParameters();
                break;
            }
            case ADD: {
                handler = this.driver.serviceManager.getEmvL2Handler(CardMode.CARD_INSERT, "USERCARD");
                handler.addAidParameter(new Intent().putExtra("AID", this.aid));
                break;
            }
            case REMOVE: {
                handler = this.driver.serviceManager.getEmvL2Handler(CardMode.CARD_INSERT, "USERCARD");
                handler.removeAidParameter(this.aid);
                break;
            }
            default: {
                // The early return is required because handler is never assigned on this path, so
                // the shared report below could not use it.
                this.driver.delegate.onReturnUpdateAIDResult(false);
                return;
            }
        }
        // Success means getLastError returns exactly 0 after the handler call; any nonzero code,
        // for example 1, is reported as false.
        this.driver.delegate.onReturnUpdateAIDResult(handler.getLastError() == 0);
    }
}
