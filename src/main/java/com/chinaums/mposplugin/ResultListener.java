/*
 * One-way Binder callback that delivers a result Bundle. asInterface returns the local listener
 * when the binder lives in this process and otherwise wraps it in a proxy. The proxy writes the
 * token, a presence flag and the Bundle and sends them one-way. The stub reads the same layout and
 * calls onResult.
 */
package com.chinaums.mposplugin;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ResultListener extends IInterface {
    void onResult(Bundle result) throws RemoteException;

    public static abstract class ResultListenerStub extends Binder implements ResultListener {
        private static final String DESCRIPTOR = "com.chinaums.mposplugin.service.IUmsMposResultListener";
        static final int TRANSACTION_onResult = 1;

        /**
         * A null binder gives null, which the service stub passes through as a null listener.
         */
        public static ResultListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface == null || !(iInterface instanceof ResultListener)) {
                return new ResultListenerProxy(obj);
            }
            return (ResultListener) iInterface;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onResult:
                    data.enforceInterface(DESCRIPTOR);
                    // A zero flag delivers onResult(null); no reply is written because the proxy
                    // sends one-way.
                    onResult(data.readInt() != 0 ? (Bundle) Bundle.CREATOR.createFromParcel(data) : null);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static class ResultListenerProxy implements ResultListener {
            private IBinder mRemote;

            ResultListenerProxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public void onResult(Bundle result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (result != null) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flag 1 is FLAG_ONEWAY: transact returns without waiting and with no reply,
                    // so failures in the remote onResult never reach this caller.
                    mRemote.transact(TRANSACTION_onResult, _data, null, 1);
                } finally {
                    // Recycling in finally returns the parcel to its pool even when transact
                    // throws.
                    _data.recycle();
                }
            }
        }
    }
}
