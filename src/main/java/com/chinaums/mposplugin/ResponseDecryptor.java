package com.chinaums.mposplugin;

import com.chinaums.mposplugin.net.MpospluginLib;
import com.chinaums.mposplugin.net.SystemException;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Opens a reply of the payment host, which comes in the request's frame (the length prefix
 * already read): 44-byte header, length-prefixed encrypted body, MAC of the body, length-prefixed
 * key block. The MAC is checked with the request's keys before the body is decrypted.
 */
public class ResponseDecryptor {
    public static byte[] decrypt(byte[] frame, String seed) throws Exception {
        byte[] wKey = SessionState.isLoggedIn() ? CryptoKeys.getWKey() : MpospluginLib.genWKey(seed);
        byte[] mKey = SessionState.isLoggedIn() ? CryptoKeys.getMKey() : MpospluginLib.genMKey(seed);
        ByteBuffer buffer = ByteBuffer.wrap(frame);
        buffer.position(44);
        byte[] crypd = ByteUtils.readLengthPrefixed(buffer);
        if (crypd == null) {
            return new byte[0];
        }
        byte[] mac = new byte[8];
        buffer.get(mac);
        byte[] macData = crypd.length > 1024 ? Arrays.copyOf(crypd, 1024) : crypd;
        if (!Arrays.equals(mac, MpospluginLib.mac(macData, mKey))) {
            throw new SystemException("A0", "MAC error");
        }
        return MpospluginLib.decrypt(crypd, wKey);
    }
}
