package com.dorsaza.umsicc.driver.mpos.util;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.List;

/** Hex, number and field helpers for the reader's instructions. */
public class ByteUtils {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public static String toString(byte[] data) {
        if (data == null) return "null";
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) sb.append(HEX[(b >> 4) & 0xf]).append(HEX[b & 0xf]);
        return sb.toString();
    }

    public static String toString(List<byte[]> data) {
        StringBuilder sb = new StringBuilder();
        if (data != null) for (byte[] b : data) sb.append(toString(b));
        return sb.toString();
    }

    /** Big-endian unsigned value of len bytes from off. */
    public static int toInt(byte[] data, int off, int len) {
        int v = 0;
        for (int i = 0; i < len; i++) v = (v << 8) | (data[off + i] & 0xff);
        return v;
    }

    /** A non-empty string of hex digits of even length. */
    public static boolean isHexString(String s) {
        return s != null && !s.isEmpty() && s.length() % 2 == 0 && s.matches("[0-9A-Fa-f]+");
    }

    /** A non-empty string of decimal digits. */
    public static boolean isNumString(String s) {
        return s != null && !s.isEmpty() && s.matches("[0-9]+");
    }

    public static byte[] hexToBytes(String hex) {
        if (hex == null) return new byte[0];
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    public static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.write(p, 0, p.length);
        return out.toByteArray();
    }

    public static byte[] u8(int v) {
        return new byte[]{(byte) v};
    }

    public static byte[] u16(int v) {
        return new byte[]{(byte) (v >> 8), (byte) v};
    }

    public static byte[] u32(int v) {
        return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }

    /** Bytes with a one-byte length before them. */
    public static byte[] lv(byte[] v) {
        return concat(u8(v.length), v);
    }

    /** Bytes with a two-byte length before them. */
    public static byte[] lv2(byte[] v) {
        return concat(u16(v == null ? 0 : v.length), v == null ? new byte[0] : v);
    }

    public static byte[] ascii(String s) {
        return s == null ? new byte[0] : s.getBytes(Charset.forName("US-ASCII"));
    }

    public static byte[] gbk(String s) {
        return s == null ? new byte[0] : s.getBytes(Charset.forName("GBK"));
    }

    /** A voucher number as the 6 digits records are keyed by. */
    public static byte[] voucher(String v) {
        String s = v == null ? "" : v;
        while (s.length() < 6) s = "0" + s;
        return ascii(s.substring(s.length() - 6));
    }
}
