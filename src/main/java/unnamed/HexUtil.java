package unnamed;

import java.nio.charset.StandardCharsets;

/**
 * Hex and ASCII conversions of the XGD driver. Hex comes out in lower case.
 */
public final class HexUtil {
    private HexUtil() {
    }

    /** null for null, odd-length or non-hex input. */
    public static byte[] fromHex(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                return null;
            }
            out[i] = (byte) (hi << 4 | lo);
        }
        return out;
    }

    public static String toHex(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(Character.forDigit(b >> 4 & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    /** BCD digits as text (e.g. an EC balance). */
    public static String toText(byte[] bcd) {
        return toHex(bcd);
    }

    public static String toAscii(byte[] data) {
        return data == null ? "" : new String(data, StandardCharsets.US_ASCII);
    }

    public static byte[] asciiToBytes(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    public static boolean matchPrefix(byte[] a, byte[] b, int length) {
        if (a == null || b == null || a.length < length || b.length < length) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            if (a[i] != b[i]) {
                return false;
            }
        }
        return true;
    }
}
