/*
 * Hashes UTF-8 text with MD5 and hex-encodes it via ByteUtils; any exception, including one from
 * null text, is rethrown wrapped in IllegalStateException.
 */
package com.chinaums.mposplugin;

import java.security.MessageDigest;

public class Md5Util {
    /** Lower-case hex MD5 of the UTF-8 text. */
    public static String md5(String text) {
        try {
            return ByteUtils.bytesToHex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
