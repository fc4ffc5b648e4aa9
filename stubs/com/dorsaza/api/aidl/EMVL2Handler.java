// Stand-in for the Landi device service's AIDL interface EMVL2Handler (the service app is not to be had);
// in-process binders only: asInterface hands back the local object.
package com.dorsaza.api.aidl;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface EMVL2Handler extends IInterface {
    /** Its events go to the EMV listeners; false with "hasPendingTransaction" when an earlier one is unconfirmed. */
    boolean startProcess(Intent params) throws RemoteException;

    void abortProcess() throws RemoteException;

    /** Ends the transaction on the card: it no longer counts as pending. */
    void confirmTransaction() throws RemoteException;

    /** The host's answer in, "result" (0 approved, 1 declined) and the card's data out. */
    boolean finishOnline(Intent answer) throws RemoteException;

    void addAidParameter(Intent aid) throws RemoteException;

    void removeAidParameter(String aid) throws RemoteException;

    void clearAidParameters() throws RemoteException;

    void setPublicKeyParameter(Intent key) throws RemoteException;

    void removePublicKeyParameter(String rid, int index) throws RemoteException;

    void clearPublicKeyParameters() throws RemoteException;

    boolean isAIDRIDExist() throws RemoteException;

    int getLastError() throws RemoteException;

    abstract class Stub extends Binder implements EMVL2Handler {
        private static final String DESCRIPTOR = "com.dorsaza.api.aidl.EMVL2Handler";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static EMVL2Handler asInterface(IBinder binder) {
            return binder == null ? null : (EMVL2Handler) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
