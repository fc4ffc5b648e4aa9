// Stand-in for the XGD UPOS service's AIDL callback SearchCallback (called by the service, implemented by the driver).
package unnamed;

import android.os.Binder;
import android.os.IInterface;
import android.os.RemoteException;

public interface SearchCallback extends IInterface {
    void onSearchResult(int retCode, android.os.Bundle info) throws RemoteException;

    abstract class Stub extends Binder implements SearchCallback {
        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
