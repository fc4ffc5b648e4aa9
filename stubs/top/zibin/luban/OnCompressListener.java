// Stand-in for the Luban image compression library (top.zibin.luban), which the registry does not serve.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    /** Before a picture is compressed (on the main thread). */
    void onStart();

    /** One picture is done; file is the compressed copy (or the picture itself when it was small enough). */
    void onSuccess(File file);

    void onError(Throwable e);
}
