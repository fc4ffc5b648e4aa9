// Stand-in for the XGD UPOS service's AIDL callback CashBoxCallback (called by the service, implemented by the driver).
package unnamed;

import android.os.Binder;
import android.os.IInterface;
import android.os.RemoteException;

public interface CashBoxCallback extends IInterface {
    void onCashBoxResult(int result) throws RemoteException;

    abstract class Stub extends Binder implements CashBoxCallback {
        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
