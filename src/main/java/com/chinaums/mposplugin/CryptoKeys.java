/*
 * Process-wide holder for two byte-array keys, kept on a lazily created singleton and reached
 * through static accessors. start wipes both keys and release keeps them. MessagePacker reads them
 * once logged in and stores freshly derived ones before login.
 */
package com.chinaums.mposplugin;

import android.content.Context;

public class CryptoKeys implements PluginLifecycle {

    private byte[] wKey;
    private byte[] mKey;
    private static CryptoKeys instance;

    private CryptoKeys() {
    }

    public static synchronized CryptoKeys getInstance() {
        if (instance == null) {
            instance = new CryptoKeys();
        }
        return instance;
    }

    @Override
    public void start(Context context) {
        clearKeys();
    }

    @Override
    public void release() {

    }

    public static byte[] getWKey() {
        return getInstance().wKey;
    }

    public static byte[] getMKey() {
        return getInstance().mKey;
    }

    /**
     * Stores the given arrays as they are, without copying, so a caller that later changes an
     * array also changes the held key.
     */
    public static void setKeys(byte[] wKey, byte[] mKey) {
        getInstance().wKey = wKey;
        getInstance().mKey = mKey;
    }

    public static void clearKeys() {
        getInstance().wKey = null;
        getInstance().mKey = null;
    }
}
