// Stand-in for the XGD UPOS service's cash box driver: registering opens the box.
package unnamed;

import android.os.RemoteException;

public interface CashBoxDriver {
    void register(CashBoxCallback callback) throws RemoteException;
}
