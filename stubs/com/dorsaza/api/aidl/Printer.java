// Stand-in for the Landi device service's AIDL interface Printer (the service app is not to be had);
// in-process binders only: asInterface hands back the local object.
package com.dorsaza.api.aidl;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface Printer extends IInterface {
    /** The result goes to the printer listeners as a finish code, 0 for done. */
    void printText(String text, int copies) throws RemoteException;

    abstract class Stub extends Binder implements Printer {
        private static final String DESCRIPTOR = "com.dorsaza.api.aidl.Printer";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static Printer asInterface(IBinder binder) {
            return binder == null ? null : (Printer) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
