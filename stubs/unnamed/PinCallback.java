// Stand-in for the XGD UPOS service's AIDL callback PinCallback (called by the service, implemented by the driver).
package unnamed;

import android.os.Binder;
import android.os.IInterface;
import android.os.RemoteException;

public interface PinCallback extends IInterface {
    void onPinResult(int retCode, byte[] encPin) throws RemoteException;

    void onPinKeyPress(byte keyValue) throws RemoteException;

    abstract class Stub extends Binder implements PinCallback {
        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
