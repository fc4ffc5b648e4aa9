// Stand-in for the XGD UPOS service's AIDL callback MagCardCallback (called by the service, implemented by the driver).
package unnamed;

import android.os.Binder;
import android.os.IInterface;
import android.os.RemoteException;

public interface MagCardCallback extends IInterface {
    void onMagCardResult(int retCode, TrackData track) throws RemoteException;

    abstract class Stub extends Binder implements MagCardCallback {
        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
