// Stand-in for the Landi device service's AIDL interface M1CardHandler (the service app is not to be had);
// in-process binders only: asInterface hands back the local object.
package com.dorsaza.api.aidl;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface M1CardHandler extends IInterface {
    int authority(int keyType, int block, byte[] key, byte[] uid) throws RemoteException;

    int readBlock(int block, byte[] out) throws RemoteException;

    int writeBlock(int block, byte[] data) throws RemoteException;

    abstract class Stub extends Binder implements M1CardHandler {
        private static final String DESCRIPTOR = "com.dorsaza.api.aidl.M1CardHandler";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static M1CardHandler asInterface(IBinder binder) {
            return binder == null ? null : (M1CardHandler) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
