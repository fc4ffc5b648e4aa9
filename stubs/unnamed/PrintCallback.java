// Stand-in for the XGD UPOS service's AIDL callback PrintCallback (called by the service, implemented by the driver).
package unnamed;

import android.os.Binder;
import android.os.IInterface;
import android.os.RemoteException;

public interface PrintCallback extends IInterface {
    void onPrintResult(int retCode) throws RemoteException;

    abstract class Stub extends Binder implements PrintCallback {
        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
