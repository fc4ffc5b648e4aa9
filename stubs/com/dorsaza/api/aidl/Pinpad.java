// Stand-in for the Landi device service's AIDL interface Pinpad (the service app is not to be had);
// in-process binders only: asInterface hands back the local object.
package com.dorsaza.api.aidl;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface Pinpad extends IInterface {
    /** The result goes to the PIN listeners: "PIN" (the encrypted PIN block) and "pinKsn". */
    void startPinEntry(Intent params) throws RemoteException;

    abstract class Stub extends Binder implements Pinpad {
        private static final String DESCRIPTOR = "com.dorsaza.api.aidl.Pinpad";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static Pinpad asInterface(IBinder binder) {
            return binder == null ? null : (Pinpad) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
