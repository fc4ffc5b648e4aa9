// Stand-in for the XGD UPOS service's AIDL interface DeviceService (com.dorsaza.upos.uservice).
// Stub.asInterface hands back the local service object, as Android does for an in-process binder.
package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface DeviceService extends IInterface {
    String DESCRIPTOR = "unnamed.DeviceService";

    /** 0 signed in, 2 already signed in, 1 busy (try again), other values refused. */
    int login(Bundle params, String password) throws RemoteException;

    void disconnect() throws RemoteException;

    Bundle getAuthInfo(String random) throws RemoteException;

    Bundle getDeviceInfo() throws RemoteException;

    /** 1 the contact slot, 7 the contactless field. */
    CardReader getCardReader(int slot) throws RemoteException;

    CpuCardHandler getCpuHandler(CardReader reader) throws RemoteException;

    EmvHandler getEmvHandler() throws RemoteException;

    PinPad getPinPad() throws RemoteException;

    Printer getPrinter() throws RemoteException;

    Searcher getSearcher() throws RemoteException;

    CashBoxDriver getCashBox() throws RemoteException;

    /** The magnetic stripe reader. */
    interface Searcher {
        int start(MagCardCallback callback, int timeoutSeconds) throws RemoteException;

        void stop() throws RemoteException;
    }

    abstract class Stub extends Binder implements DeviceService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static DeviceService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof DeviceService ? (DeviceService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
