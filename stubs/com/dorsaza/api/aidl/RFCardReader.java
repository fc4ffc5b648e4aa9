// Stand-in for the Landi device service's AIDL interface RFCardReader (the service app is not to be had);
// in-process binders only: asInterface hands back the local object.
package com.dorsaza.api.aidl;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface RFCardReader extends IInterface {
    void startSearch(Intent search) throws RemoteException;

    void abort() throws RemoteException;

    /** Activates the card as the given type (TYPEB, PRO, S50, S70); "UID" is written into out. */
    boolean activate(String type, Intent out) throws RemoteException;

    IBinder getEMVL2Handler() throws RemoteException;

    abstract class Stub extends Binder implements RFCardReader {
        private static final String DESCRIPTOR = "com.dorsaza.api.aidl.RFCardReader";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static RFCardReader asInterface(IBinder binder) {
            return binder == null ? null : (RFCardReader) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
