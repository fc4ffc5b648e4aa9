/*
 * Starts and binds a remote device service, then hands out typed reader, pinpad, printer and EMV
 * handler interfaces built from the binders it returns. Each getter converts a raw binder with the
 * matching Stub.asInterface. On a RemoteException it logs the error, calls the onRemoteError hook
 * and returns null. The connector also owns the task runner that DeviceTask uses: tasks are posted
 * or rescheduled there while deviceService is still null, and unbinding clears it. Until
 * deviceService is assigned, the getters that check it return null.
 */
package com.landicorp.android.umsapi.device;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;

import com.dorsaza.api.aidl.DeviceService;
import com.dorsaza.api.aidl.EMVL2Handler;
import com.dorsaza.api.aidl.ICCardReader;
import com.dorsaza.api.aidl.MagCardReader;
import com.dorsaza.api.aidl.Pinpad;
import com.dorsaza.api.aidl.Printer;
import com.dorsaza.api.aidl.RFCardReader;

public class DeviceServiceConnector {
    /**
     * Remote service handle read by every getter and by DeviceTask; null means the service is not
     * yet available.
     */
    DeviceService deviceService;
    /**
     * Shared queue for DeviceTask instances; it is paused, resumed and cleared through this
     * connector.
     */
    TaskRunner scheduler = new TaskRunner(0);
    Context context;
    /**
     * Set only after bindService succeeds, so unbindService skips unbinding when binding never
     * took.
     */
    ServiceConnection boundConnection;
    private Intent serviceIntent;
    private boolean started;
    private android.content.ServiceConnection serviceConnection = new DeviceServiceConnection(this);

    public DeviceServiceConnector(Context context, Intent intent) {
        this.context = context;
        this.serviceIntent = intent;
    }

    /**
     * Returns a handler only for CARD_INSERT and CARD_RF; any other mode gives null. It does not
     * check deviceService for null first, so call it only once the service is connected.
     */
    public EMVL2Handler getEmvL2Handler(CardMode cardMode, String slotName) {
        EMVL2Handler emvL2Handler = null;
        try {
            switch (cardMode) {
                case CARD_INSERT:
                    ICCardReader iccardReader = ICCardReader.Stub.asInterface(this.deviceService.getICCardReader(slotName));
                    emvL2Handler = EMVL2Handler.Stub.asInterface(iccardReader.getEMVL2Handler());
                    break;
                case CARD_RF:
                    RFCardReader rfCardReader = RFCardReader.Stub.asInterface(this.deviceService.getRFCardReader(slotName));
                    emvL2Handler = EMVL2Handler.Stub.asInterface(rfCardReader.getEMVL2Handler());
                    break;
            }

        } catch (RemoteException e) {
            e.printStackTrace();
            this.onRemoteError();
        }

        return emvL2Handler;
    }

    public RFCardReader getRFCardReader(String slotName) {
        RFCardReader rfCardReader = null;
        try {
            if (this.deviceService != null) {
                rfCardReader = RFCardReader.Stub.asInterface(this.deviceService.getRFCardReader(slotName));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            this.onRemoteError();
        }
        return rfCardReader;
    }

    /**
     * Empty hook called after each logged RemoteException here and in DeviceTask; subclasses
     * override it to react.
     */
    protected void onRemoteError() {
    }

    public ICCardReader getICCardReader(String slotName) {
        ICCardReader iccardReader = null;
        try {
            if (this.deviceService != null) {
                iccardReader = ICCardReader.Stub.asInterface(this.deviceService.getICCardReader(slotName));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            this.onRemoteError();
        }
        return iccardReader;
    }

    public void pauseTasks() {
        this.scheduler.pause();
    }

    public Pinpad getPinpad(String keyMode) {
        Pinpad pinpad = null;
        try {
            if (this.deviceService != null) {
                pinpad = Pinpad.Stub.asInterface(this.deviceService.getPinpad(keyMode));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            this.onRemoteError();
        }
        return pinpad;
    }

    public void resumeTasks() {
        this.scheduler.resume();
    }

    public void startService() {
        // The flag limits the start request to once per connector, even across repeated
        // bindService calls.
        if (!this.started) {
            this.started = true;
            this.context.startService(this.serviceIntent);
        }
    }

    public void bindService() {
        this.startService();
        // Flag 1 is Context.BIND_AUTO_CREATE, which creates the service if needed while the
        // binding exists.
        if (this.context.bindService(this.serviceIntent, this.serviceConnection, 1)) {
            this.boundConnection = this.serviceConnection;
        }
    }

    public DeviceService getDeviceService() {
        return this.deviceService;
    }

    public Printer getPrinter() {
        Printer printer = null;
        try {
            if (this.deviceService != null) {
                printer = Printer.Stub.asInterface(this.deviceService.getPrinter());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            this.onRemoteError();
        }
        return printer;
    }

    public MagCardReader getMagCardReader() {
        MagCardReader magCardReader = null;
        try {
            if (this.deviceService != null) {
                magCardReader = MagCardReader.Stub.asInterface(this.deviceService.getMagCardReader());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            this.onRemoteError();
        }
        return magCardReader;
    }

    public void unbindService() {
        // The runner is cleared only when a binding is actually released; a second call does
        // nothing.
        if (this.boundConnection != null) {
            this.context.unbindService(this.boundConnection);
            this.boundConnection = null;
            this.scheduler.clear((Object) null);
        }
    }
}
