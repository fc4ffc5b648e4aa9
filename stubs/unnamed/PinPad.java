// Stand-in for the XGD UPOS service's PIN pad: keys, KSNs, PIN entry and data encryption.
// Key types are unnamed.KeyType's values.
package unnamed;

import android.os.Bundle;
import android.os.RemoteException;

public interface PinPad {
    int init(int padType) throws RemoteException;

    void setPinLengths(int[] lengths) throws RemoteException;

    void startPinEntry(byte[] pan, int keyIndex, int mode, PinCallback callback) throws RemoteException;

    String encryptData(int keyType, String ksn, String hexData) throws RemoteException;

    String decryptData(int keyType, String ksn, String hexData) throws RemoteException;

    /** TKKSN, ICKSN and PINKSN. */
    Bundle getKsnInfo() throws RemoteException;

    int loadKey(int keyType, byte[] key, int length, boolean encrypted) throws RemoteException;

    int loadMasterKey(int index, byte[] key, int length, boolean tmsKey) throws RemoteException;

    /** A work key enciphered under the master key of index; -7001 when that master key is absent. */
    int loadWorkKey(int masterIndex, int keyType, byte[] key, int length) throws RemoteException;

    /** Moves slot 0 (track), 1 (IC data) or 2 (PIN) to its next KSN. */
    void prepareKeySlot(int slot) throws RemoteException;
}
