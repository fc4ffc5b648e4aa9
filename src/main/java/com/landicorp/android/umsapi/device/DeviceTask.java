/*
 * Base for units of device work that need the remote service: a subclass implements execute, and
 * run calls it only once deviceService is available. Until then run hands the task back to the
 * connector's scheduler with its priority and reports the attempt number through onRetry. start
 * runs at once on the calling thread, while enqueue posts to the scheduler; both refuse once
 * execute has begun. The protected getters wrap each device interface from the bound service,
 * logging RemoteException and calling the connector's onRemoteError hook.
 */
package com.landicorp.android.umsapi.device;

import android.content.Context;
import android.os.RemoteException;

import com.dorsaza.api.aidl.DeviceService;
import com.dorsaza.api.aidl.ICCardReader;
import com.dorsaza.api.aidl.M1CardHandler;
import com.dorsaza.api.aidl.MagCardReader;
import com.dorsaza.api.aidl.Pinpad;
import com.dorsaza.api.aidl.Printer;
import com.dorsaza.api.aidl.RFCardReader;

public abstract class DeviceTask implements Runnable {
    final DeviceServiceConnector connector;
    /**
     * Passed to scheduler.schedule on each retry; set by start, or 50 through startDefault. A task
     * posted with enqueue keeps whatever was set, 0 if start was never called.
     */
    private int priority;
    /**
     * Counts retries; onRetry sees 0 on the first and 1 on the second, since the post-increment
     * passes the old value.
     */
    private int attempt;
    /**
     * Set just before execute, so start and enqueue become no-ops after the first real run, even
     * if execute threw.
     */
    private boolean started;

    public DeviceTask(DeviceServiceConnector connector) {
        this.connector = connector;
    }

    /**
     * These getters do not check deviceService for null, so call them from execute, where it is
     * known to be set.
     */
    protected M1CardHandler getM1CardHandler(String slotName) {
        M1CardHandler handler = null;
        try {
            handler = M1CardHandler.Stub.asInterface(this.connector.deviceService.getM1CardReader(slotName));
        } catch (RemoteException e) {
            e.printStackTrace();
            this.connector.onRemoteError();
        }
        return handler;
    }

    protected void onRetry(int attempt) {
    }

    protected abstract void execute(DeviceService service)
            throws RemoteException;

    protected Printer getPrinter() {
        Printer printer = null;
        try {
            printer = Printer.Stub.asInterface(this.connector.deviceService.getPrinter());
        } catch (RemoteException e) {
            e.printStackTrace();
            this.connector.onRemoteError();
        }
        return printer;
    }

    protected RFCardReader getRFCardReader(String pCardSlot) {
        RFCardReader reader = null;
        try {
            reader = RFCardReader.Stub.asInterface(this.connector.deviceService.getRFCardReader(pCardSlot));
        } catch (RemoteException e) {
            e.printStackTrace();
            this.connector.onRemoteError();
        }
        return reader;
    }

    /**
     * Resets the attempt count and runs synchronously on the caller's thread; if the service is
     * not ready, the retry is left to the scheduler.
     */
    public final boolean start(int priority) {
        if (!this.started) {
            this.priority = priority;
            this.attempt = 0;
            this.run();
            return true;
        }
        return false;
    }

    protected ICCardReader getICCardReader(String slotName) {
        ICCardReader reader = null;
        try {
            reader = ICCardReader.Stub.asInterface(this.connector.deviceService.getICCardReader(slotName));
        } catch (RemoteException e) {
            e.printStackTrace();
            this.connector.onRemoteError();
        }
        return reader;
    }

    protected MagCardReader getMagCardReader() {
        MagCardReader reader = null;
        try {
            reader = MagCardReader.Stub.asInterface(this.connector.deviceService.getMagCardReader());
        } catch (RemoteException e) {
            e.printStackTrace();
            this.connector.onRemoteError();
        }
        return reader;
    }

    protected Context getContext() {
        return this.connector.context;
    }

    protected Pinpad getPinpad(String keyMode) {
        Pinpad pinpad = null;
        try {
            pinpad = Pinpad.Stub.asInterface(this.connector.deviceService.getPinpad(keyMode));
        } catch (RemoteException e) {
            e.printStackTrace();
            this.connector.onRemoteError();
        }
        return pinpad;
    }

    public final boolean startDefault() {
        return this.start(50);
    }

    public final boolean enqueue() {
        if (!this.started) {
            this.connector.scheduler.post(this);
            return true;
        }
        return false;
    }

    @Override
    public final void run() {
        try {
            // Service not bound yet: reschedule this task and report the retry
            if (this.connector.deviceService == null) {
                this.connector.scheduler.schedule((Runnable) this, this.priority);
                // The task is rescheduled before the hook runs, so onRetry sees it already queued.
                this.onRetry(this.attempt++);
            } else {
                this.started = true;
                this.execute(this.connector.deviceService);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            this.connector.onRemoteError();
        }
    }
}
