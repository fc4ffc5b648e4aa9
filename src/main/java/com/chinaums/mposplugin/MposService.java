/*
 * Binder IPC contract of nineteen operations, each taking an optional Bundle of parameters and a
 * ResultListener callback; only the last returns an int. The nested stub is the receiving side:
 * per transaction code it checks the interface token, rebuilds the Bundle and listener from the
 * parcel, calls the matching abstract method that a subclass implements, and writes the reply.
 * Results of the void operations can reach the caller only through the listener, since their
 * replies carry nothing but the success header.
 */
package com.chinaums.mposplugin;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface MposService extends IInterface {
    /**
     * The Bundle is null when the caller sent a zero presence flag, and the listener is null when
     * the caller wrote a null binder.
     */
    void performOperation1(Bundle param0, ResultListener param1) throws RemoteException;

    void performOperation2(Bundle param0, ResultListener param1) throws RemoteException;

    void performOperation3(Bundle param0, ResultListener param1) throws RemoteException;

    void performOperation4(Bundle param0, ResultListener param1) throws RemoteException;

    void performOperation5(Bundle param0, ResultListener param1) throws RemoteException;

    void performOperation6(Bundle param0, ResultListener param1) throws RemoteException;

    void performOperation7(Bundle param0, ResultListener param1) throws RemoteException;

    void performOperation8(Bundle param0, ResultListener param1) throws RemoteException;

    void performOperation9(Bundle param0, ResultListener param1) throws RemoteException;

    void performOperation10(Bundle param0, ResultListener param1) throws RemoteException;

    void performOperation11(Bundle param0, ResultListener param1) throws RemoteException;

    void performOperation12(Bundle param0, ResultListener param1) throws RemoteException;

    void performOperation13(Bundle param0, ResultListener param1) throws RemoteException;

    void performOperation14(Bundle param0, ResultListener param1) throws RemoteException;

    void performOperation15(Bundle param0, ResultListener param1) throws RemoteException;

    void performOperation16(Bundle param0, ResultListener param1) throws RemoteException;

    void performOperation17(Bundle param0, ResultListener param1) throws RemoteException;

    void performOperation18(Bundle param0, ResultListener param1) throws RemoteException;

    /**
     * The only operation with a return value; the stub writes it into the reply after the success
     * header.
     */
    int performOperation19(Bundle param0, ResultListener param1) throws RemoteException;

    /**
     * A subclass implements the nineteen methods; attachInterface in the constructor lets a
     * same-process queryLocalInterface with this descriptor return the object itself.
     */
    public static abstract class MposServiceStub extends Binder implements MposService {
        /**
         * Must match the token callers write; enforceInterface in each case rejects a transaction
         * whose token differs.
         */
        private static final String DESCRIPTOR = "com.chinaums.mposplugin.service.IUmsMposService";

        /**
         * These numbers are the wire identity of each method, starting at FIRST_CALL_TRANSACTION;
         * renumbering them would route existing callers to different methods.
         */
        static final int TRANSACTION_performOperation1 = 1;
        static final int TRANSACTION_performOperation2 = 2;
        static final int TRANSACTION_performOperation3 = 3;
        static final int TRANSACTION_performOperation4 = 4;
        static final int TRANSACTION_performOperation5 = 5;
        static final int TRANSACTION_performOperation6 = 6;
        static final int TRANSACTION_performOperation7 = 7;
        static final int TRANSACTION_performOperation8 = 8;
        static final int TRANSACTION_performOperation9 = 9;
        static final int TRANSACTION_performOperation10 = 10;
        static final int TRANSACTION_performOperation11 = 11;
        static final int TRANSACTION_performOperation12 = 12;
        static final int TRANSACTION_performOperation13 = 13;
        static final int TRANSACTION_performOperation14 = 14;
        static final int TRANSACTION_performOperation15 = 15;
        static final int TRANSACTION_performOperation16 = 16;
        static final int TRANSACTION_performOperation17 = 17;
        static final int TRANSACTION_performOperation18 = 18;
        /**
         * Adding an operation needs a new code after this one and a matching case in onTransact.
         */
        static final int TRANSACTION_performOperation19 = 19;

        /**
         * Registers this object under DESCRIPTOR so that local lookups find it without parcelling.
         */
        public MposServiceStub() {
            attachInterface(this, DESCRIPTOR);
        }


        /**
         * The stub is itself the Binder, so it is returned directly.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Each call parcel holds, in order, the interface token, an int presence flag, the Bundle
         * if the flag is non-zero, and the listener binder; the reads below must follow that
         * order.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Descriptor queries are answered without a token check or any arguments.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                // Code 1 maps to performOperation1; the other cases repeat this unmarshalling with
                // their own method.
                case TRANSACTION_performOperation1: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle _arg0;
                    // The flag comes before the Bundle; zero means the caller passed null and no
                    // Bundle bytes follow.
                    if (data.readInt() != 0) {
                        _arg0 = (Bundle) Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    // asInterface yields null for a null binder, the local listener for a
                    // same-process one, and otherwise a one-way proxy.
                    performOperation1(_arg0, ResultListener.ResultListenerStub.asInterface(data.readStrongBinder()));
                    // Marks the reply as successful, written only after performOperation1 returns.
                    reply.writeNoException();
                    return true;
                }
                // Code 2 calls performOperation2 with the same read order: token, flag, Bundle,
                // listener.
                case TRANSACTION_performOperation2: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle _arg0;
                    if (data.readInt() != 0) {
                        _arg0 = (Bundle) Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    performOperation2(_arg0, ResultListener.ResultListenerStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Code 3: enforceInterface runs before any read, so a wrong token never reaches
                // performOperation3.
                case TRANSACTION_performOperation3: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle _arg0;
                    if (data.readInt() != 0) {
                        _arg0 = (Bundle) Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    performOperation3(_arg0, ResultListener.ResultListenerStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Code 4: a zero flag gives performOperation4 a null Bundle, which it must accept.
                case TRANSACTION_performOperation4: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle _arg0;
                    if (data.readInt() != 0) {
                        _arg0 = (Bundle) Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    performOperation4(_arg0, ResultListener.ResultListenerStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Code 5: a caller that wrote a null binder gives performOperation5 a null
                // listener.
                case TRANSACTION_performOperation5: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle _arg0;
                    if (data.readInt() != 0) {
                        _arg0 = (Bundle) Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    performOperation5(_arg0, ResultListener.ResultListenerStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Code 6: the reply holds only the success header, so performOperation6's output
                // must go through the listener.
                case TRANSACTION_performOperation6: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle _arg0;
                    if (data.readInt() != 0) {
                        _arg0 = (Bundle) Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    performOperation6(_arg0, ResultListener.ResultListenerStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Code 7: returning true tells Binder the code was handled.
                case TRANSACTION_performOperation7: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle _arg0;
                    if (data.readInt() != 0) {
                        _arg0 = (Bundle) Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    performOperation7(_arg0, ResultListener.ResultListenerStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Code 8: Bundle.CREATOR expects the Bundle written with writeToParcel right after
                // the flag.
                case TRANSACTION_performOperation8: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle _arg0;
                    if (data.readInt() != 0) {
                        _arg0 = (Bundle) Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    performOperation8(_arg0, ResultListener.ResultListenerStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Code 9 follows the same layout; for calls from another process,
                // performOperation9 runs on a Binder thread.
                case TRANSACTION_performOperation9: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle _arg0;
                    if (data.readInt() != 0) {
                        _arg0 = (Bundle) Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    performOperation9(_arg0, ResultListener.ResultListenerStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Code 10: the reply is written after performOperation10 returns, so a blocking
                // caller waits for the whole method.
                case TRANSACTION_performOperation10: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle _arg0;
                    if (data.readInt() != 0) {
                        _arg0 = (Bundle) Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    performOperation10(_arg0, ResultListener.ResultListenerStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Code 11: a same-process listener is returned as the local object, so
                // performOperation11's callbacks skip parcelling.
                case TRANSACTION_performOperation11: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle _arg0;
                    if (data.readInt() != 0) {
                        _arg0 = (Bundle) Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    performOperation11(_arg0, ResultListener.ResultListenerStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Code 12: a remote listener is wrapped in a ResultListenerProxy, whose onResult
                // calls are one-way.
                case TRANSACTION_performOperation12: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle _arg0;
                    if (data.readInt() != 0) {
                        _arg0 = (Bundle) Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    performOperation12(_arg0, ResultListener.ResultListenerStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Code 13 keeps the same unmarshalling and calls performOperation13.
                case TRANSACTION_performOperation13: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle _arg0;
                    if (data.readInt() != 0) {
                        _arg0 = (Bundle) Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    performOperation13(_arg0, ResultListener.ResultListenerStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Code 14: any non-zero flag, not only 1, means a Bundle follows.
                case TRANSACTION_performOperation14: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle _arg0;
                    if (data.readInt() != 0) {
                        _arg0 = (Bundle) Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    performOperation14(_arg0, ResultListener.ResultListenerStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Code 15: a RemoteException from performOperation15 leaves before
                // writeNoException is written.
                case TRANSACTION_performOperation15: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle _arg0;
                    if (data.readInt() != 0) {
                        _arg0 = (Bundle) Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    performOperation15(_arg0, ResultListener.ResultListenerStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Code 16: the code number alone links the caller's request to performOperation16.
                case TRANSACTION_performOperation16: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle _arg0;
                    if (data.readInt() != 0) {
                        _arg0 = (Bundle) Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    performOperation16(_arg0, ResultListener.ResultListenerStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Code 17 unmarshals like code 1 and calls performOperation17.
                case TRANSACTION_performOperation17: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle _arg0;
                    if (data.readInt() != 0) {
                        _arg0 = (Bundle) Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    performOperation17(_arg0, ResultListener.ResultListenerStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Code 18 is the last void operation; its reply has no payload after the header.
                case TRANSACTION_performOperation18: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle _arg0;
                    if (data.readInt() != 0) {
                        _arg0 = (Bundle) Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    performOperation18(_arg0, ResultListener.ResultListenerStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Code 19 reads the same arguments but is the one case whose reply carries a
                // value.
                case TRANSACTION_performOperation19: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle _arg0;
                    if (data.readInt() != 0) {
                        _arg0 = (Bundle) Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    int _result = performOperation19(_arg0, ResultListener.ResultListenerStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    // The caller reads the success header first and then this int.
                    reply.writeInt(_result);
                    return true;
                }
            }
            // Codes outside this set go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }
}
