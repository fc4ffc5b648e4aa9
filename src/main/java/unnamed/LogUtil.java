package unnamed;

import android.util.Log;

/**
 * Debug and info logging for the POS slip converter and the card data store.
 */
public class LogUtil {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
