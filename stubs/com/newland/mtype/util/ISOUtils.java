// Stand-in for the card reader SDK (mtype API): hex, BCD and byte helpers.
package com.newland.mtype.util;

import com.newland.mtype.tlv.TLVPackage;

public class ISOUtils {
    public static String hexString(byte[] b) {
        return b == null ? "" : hexString(b, 0, b.length);
    }

    public static String hexString(byte[] b, int offset, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = offset; i < offset + len; i++) sb.append(String.format("%02X", b[i] & 0xFF));
        return sb.toString();
    }

    public static byte[] hex2byte(String s) {
        if (s.length() % 2 != 0) s = "0" + s;
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    /** Packs digits two to a byte; an odd count is padded with 0 on the left (padLeft) or on the right. */
    public static byte[] str2bcd(String s, boolean padLeft) {
        if (s.length() % 2 != 0) s = padLeft ? "0" + s : s + "0";
        return hex2byte(s);
    }

    public static byte[] concat(byte[] a, byte[] b) {
        byte[] r = new byte[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    public static int bytesToInt(byte[] b, int offset, int len, boolean bigEndian) {
        int v = 0;
        for (int i = 0; i < len; i++) {
            v |= (b[offset + i] & 0xFF) << (8 * (bigEndian ? len - 1 - i : i));
        }
        return v;
    }

    /** The value's bytes without leading zero bytes (at least one). */
    public static byte[] intToBytes(int v, boolean bigEndian) {
        int n = v >>> 24 != 0 ? 4 : v >>> 16 != 0 ? 3 : v >>> 8 != 0 ? 2 : 1;
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) b[bigEndian ? n - 1 - i : i] = (byte) (v >>> (8 * i));
        return b;
    }

    public static TLVPackage newTlvPackage() {
        return new TLVPackage();
    }
}
