/*
 * Applies one change to the CA public key parameters of the insert-mode "USERCARD" EMV handler and
 * reports it with onReturnUpdateRIDResult. execute maps the operation to a handler call:
 * REMOVE_ALL clears every key, ADD sends rid as the "CAPublicKey" extra of an Intent, and REMOVE
 * deletes by rid. A last error code of 0 after the call means success, and any other operation
 * reports false straight away.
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

class PublicKeyUpdateTask
extends DeviceTask {
    final NativeSwipeICCServiceDriver driver;
    private final UMSSwipeBasic.Operation operation;
    /**
     * Sent as the whole public-key extra for ADD and as the lookup key for REMOVE; REMOVE_ALL
     * ignores it.
     */
    private final String rid;

    PublicKeyUpdateTask(NativeSwipeICCServiceDriver driver, DeviceServiceConnector connector, UMSSwipeBasic.Operation operation, String rid) {
        super(connector);
        this.driver = driver;
        this.operation = operation;
        this.rid = rid;
    }

    @Override
    protected void execute(DeviceService deviceService) throws RemoteException {
        EMVL2Handler handler;
        switch (this.operation) {
            case REMOVE_ALL: {
                handler = this.driver.serviceManager.getEmvL2Handler(CardMode.CARD_INSERT, "USERCARD");
                handler.clearPublicKeyParameters();
                break;
            }
            case ADD: {
                handler = this.driver.serviceManager.getEmvL2Handler(CardMode.CARD_INSERT, "USERCARD");
                handler.setPublicKeyParameter(new Intent().putExtra("CAPublicKey", this.rid));
                break;
            }
            case REMOVE: {
                handler = this.driver.serviceManager.getEmvL2Handler(CardMode.CARD_INSERT, "USERCARD");
                handler.removePublicKeyParameter(this.rid, Integer.MIN_VALUE);
                break;
            }
            default: {
                // The early return is needed because handler stays unassigned here and the final
                // report reads it.
                this.driver.delegate.onReturnUpdateRIDResult(false);
                return;
            }
        }
        // Only a last error of exactly 0 reports true; for example, a code of 1 reports false.
        this.driver.delegate.onReturnUpdateRIDResult(handler.getLastError() == 0);
    }
}
