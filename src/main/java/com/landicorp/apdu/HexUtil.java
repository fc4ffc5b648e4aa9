/*
 * Converts between bytes and hex text, two digits a byte.
 */
package com.landicorp.apdu;

/**
 * Hex text and bytes, two digits a byte.
 */
public class HexUtil {
    public static byte[] hexToBytes(String hex) {
        // An odd trailing character is ignored ("0A1" gives {0x0A}); a non-hex pair throws
        // NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static byte[] toBytes(String hex) {
        return hexToBytes(hex);
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking keeps negative bytes at two digits, so (byte) -1 gives "FF"; the output is
            // uppercase, and an empty array gives "".
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
