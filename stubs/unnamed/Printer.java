// Stand-in for the XGD UPOS service's thermal printer.
package unnamed;

import android.graphics.Bitmap;
import android.os.RemoteException;

public interface Printer {
    /** 0 ready, -1005 out of paper. */
    int checkStatus() throws RemoteException;

    int appendBitmap(Bitmap bitmap) throws RemoteException;

    void startPrint(PrintCallback callback) throws RemoteException;
}
