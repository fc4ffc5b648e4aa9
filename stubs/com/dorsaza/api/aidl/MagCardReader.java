// Stand-in for the Landi device service's AIDL interface MagCardReader (the service app is not to be had);
// in-process binders only: asInterface hands back the local object.
package com.dorsaza.api.aidl;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface MagCardReader extends IInterface {
    void startSearch(Intent search) throws RemoteException;

    void abort() throws RemoteException;

    abstract class Stub extends Binder implements MagCardReader {
        private static final String DESCRIPTOR = "com.dorsaza.api.aidl.MagCardReader";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static MagCardReader asInterface(IBinder binder) {
            return binder == null ? null : (MagCardReader) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
