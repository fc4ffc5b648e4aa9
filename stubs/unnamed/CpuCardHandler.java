// Stand-in for the XGD UPOS service's CPU card handler (power and APDU exchange).
package unnamed;

import android.os.RemoteException;

public interface CpuCardHandler {
    boolean powerOn(byte[] atr) throws RemoteException;

    void powerOff() throws RemoteException;

    /** 0 when the card answered; the answer is in the command's response buffer. */
    int transmit(ApduCommand command) throws RemoteException;
}
