// Stand-in for the XGD UPOS service's AIDL callback EmvCallback (called by the service, implemented by the driver).
package unnamed;

import android.os.Binder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;
public interface EmvCallback extends IInterface {
    void onSelectApp(List<String> apps, boolean isFirstSelect) throws RemoteException;

    void onConfirmCardNo(String pan) throws RemoteException;

    void onCardHolderInputPin(boolean isOnlinePin, int leftTimes) throws RemoteException;

    void onPinPress(byte keyCode) throws RemoteException;

    void onCertVerify(String certType, String certNumber) throws RemoteException;

    void onOnlineProc(android.os.Bundle onlineInfo) throws RemoteException;

    void onFinish(int retCode, android.os.Bundle cardInfo) throws RemoteException;

    void onSetAIDParameter(String aid) throws RemoteException;

    void onSetCAPubkey(String rid, int index, int type) throws RemoteException;

    void onTRiskManage(String riskInfo, String extraInfo) throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, this one never calls attachInterface and has no asInterface
     * or onTransact.
     */
    abstract class Stub extends Binder implements EmvCallback {
        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
