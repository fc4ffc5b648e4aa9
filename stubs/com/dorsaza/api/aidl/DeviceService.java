// Stand-in for the Landi device service's AIDL interface DeviceService (the service app is not to be had);
// in-process binders only: asInterface hands back the local object.
package com.dorsaza.api.aidl;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface DeviceService extends IInterface {
    /** Writes "loginId" into data. */
    boolean login(Intent data, IBinder client) throws RemoteException;

    void logout() throws RemoteException;

    /** "authData" (the device's MAC of random) and "deviceId". */
    Bundle authenticateDevice(String random) throws RemoteException;

    Bundle getKsn() throws RemoteException;

    Bundle getDeviceID() throws RemoteException;

    IBinder getICCardReader(String slot) throws RemoteException;

    IBinder getRFCardReader(String slot) throws RemoteException;

    IBinder getM1CardReader(String slot) throws RemoteException;

    IBinder getMagCardReader() throws RemoteException;

    IBinder getPinpad(String keyMode) throws RemoteException;

    IBinder getPrinter() throws RemoteException;

    abstract class Stub extends Binder implements DeviceService {
        private static final String DESCRIPTOR = "com.dorsaza.api.aidl.DeviceService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static DeviceService asInterface(IBinder binder) {
            return binder == null ? null : (DeviceService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
