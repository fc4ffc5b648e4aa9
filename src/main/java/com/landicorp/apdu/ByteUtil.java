package com.landicorp.apdu;

import java.nio.charset.StandardCharsets;

/**
 * Byte helpers of the card frames.
 */
public class ByteUtil {
    /** The characters of the text as bytes, e.g. the two STATUS characters "00". */
    public static byte[] toBytes(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    public static String toHexString(byte[] bytes) {
        return HexUtil.bytesToHex(bytes);
    }

    /** XOR of length bytes from offset. */
    public static byte calcLrc(byte[] bytes, int offset, int length) {
        byte lrc = 0;
        for (int i = offset; i < offset + length; i++) {
            lrc ^= bytes[i];
        }
        return lrc;
    }
}
