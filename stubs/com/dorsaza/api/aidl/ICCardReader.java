// Stand-in for the Landi device service's AIDL interface ICCardReader (the service app is not to be had);
// in-process binders only: asInterface hands back the local object.
package com.dorsaza.api.aidl;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ICCardReader extends IInterface {
    /** Card-in and errors go to the IC listeners as events; the search intent's extras come back with them. */
    void startSearch(Intent search) throws RemoteException;

    void abort() throws RemoteException;

    /** Resets the chip; "ATR" is written into out. */
    boolean powerUp(Intent out) throws RemoteException;

    void powerDown() throws RemoteException;

    IBinder getEMVL2Handler() throws RemoteException;

    /** Memory-card (industry card) access; 0 is success, otherwise an error code. */
    int readIndustry(int address, byte[] buffer, int offset, int length) throws RemoteException;

    int writeIndustry(int address, byte[] data, int offset, int length) throws RemoteException;

    int verifyIndustry(int zone, byte[] key, int offset) throws RemoteException;

    void powerDownIndustry() throws RemoteException;

    int getLastError() throws RemoteException;

    abstract class Stub extends Binder implements ICCardReader {
        private static final String DESCRIPTOR = "com.dorsaza.api.aidl.ICCardReader";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICCardReader asInterface(IBinder binder) {
            return binder == null ? null : (ICCardReader) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
