// Stand-in for the XGD UPOS service's card reader (contact slot or contactless field).
package unnamed;

import android.os.RemoteException;

public interface CardReader {
    /** Waits for a card; the callback gets 0 and the card type, or -3 on timeout. */
    int search(SearchCallback callback, int timeoutSeconds, String[] cardTypes) throws RemoteException;

    void reset() throws RemoteException;
}
