// Stand-in for the XGD UPOS service's EMV (PBOC) kernel handle.
package unnamed;

import android.os.Bundle;
import android.os.RemoteException;

public interface EmvHandler {
    int addAid(String[] aids) throws RemoteException;

    int addRid(String[] rids) throws RemoteException;

    /** from: 0 the card's data, 1 the terminal's. */
    byte[] getTag(byte[] tag, int from) throws RemoteException;

    void setAmount(String amount) throws RemoteException;

    int startTransaction(Bundle params, EmvCallback callback) throws RemoteException;

    int startOffline(EmvCallback callback, int channel) throws RemoteException;

    void inputOnlineResult(int result, Bundle online) throws RemoteException;

    void setCertVerifyResult(boolean ok) throws RemoteException;

    void confirm(boolean ok) throws RemoteException;

    void selectApp(int index) throws RemoteException;
}
